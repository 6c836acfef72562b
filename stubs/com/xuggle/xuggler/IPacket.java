// Stand-in for Xuggler's com.xuggle.xuggler.IPacket: one compressed packet (an FFmpeg AVPacket) read by IContainer.readNextPacket.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVRational;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

public class IPacket
{
	final AVPacket m_pkt = av_packet_alloc();
	IRational m_timeBase = new IRational(av_make_q(0, 1));
	// Start of the file in the time base.
	private long m_lStart = 0;

	public static IPacket make()
	{
		return new IPacket();
	}

	// In units of getTimeBase() from the start of the file; the decoding time stands in when the
	// packet has no presentation time, 0 when it has neither.
	public long getTimeStamp()
	{
		long ts = m_pkt.pts() != AV_NOPTS_VALUE ? m_pkt.pts() : m_pkt.dts();
		return ts == AV_NOPTS_VALUE ? 0 : ts - m_lStart;
	}

	public IRational getTimeBase()
	{
		return m_timeBase;
	}

	public int getStreamIndex()
	{
		return m_pkt.stream_index();
	}

	public void reset()
	{
		av_packet_unref(m_pkt);
	}

	void setTimeBase(AVRational _r, long _lStart)
	{
		m_timeBase = new IRational(_r);
		m_lStart = av_rescale_q(_lStart, av_make_q(1, 1000000), _r);
	}
}
