// Stand-in for Xuggler's com.xuggle.xuggler.IVideoResampler: scales and converts pictures with FFmpeg's swscale.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.swscale.SwsContext;

public class IVideoResampler
{
	private SwsContext m_sws = null;

	// Sizes and formats are read from the pictures given to resample.
	public static IVideoResampler make(int _iOutWidth, int _iOutHeight, IPixelFormat.Type _outFormat, int _iInWidth,
		int _iInHeight, IPixelFormat.Type _inFormat)
	{
		return new IVideoResampler();
	}

	public int resample(IVideoPicture _out, IVideoPicture _in)
	{
		m_sws = _out.fill(m_sws, _in.m_planes, _in.m_lines, _in.m_type.m_iAv, _in.m_iWidth, _in.m_iHeight,
			_in.getTimeStamp(), _in.m_iRateNum, _in.m_iRateDen);
		return 0;
	}
}
