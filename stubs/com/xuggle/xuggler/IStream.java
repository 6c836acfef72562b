// Stand-in for Xuggler's com.xuggle.xuggler.IStream: one stream of an IContainer opened for reading.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avformat.AVStream;

public class IStream
{
	private final IStreamCoder m_coder;

	IStream(AVStream _stream, long _lStart)
	{
		m_coder = new IStreamCoder(_stream, _lStart);
	}

	public IStreamCoder getStreamCoder()
	{
		return m_coder;
	}
}
