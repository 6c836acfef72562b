// Stand-in for Xuggler's com.xuggle.xuggler.IVideoPicture: one picture, its pixels in native memory laid out as FFmpeg images of its pixel format.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

public class IVideoPicture
{
	IPixelFormat.Type m_type;
	int m_iWidth;
	int m_iHeight;
	private BytePointer m_data;
	final PointerPointer m_planes = new PointerPointer(4);
	final IntPointer m_lines = new IntPointer(4);
	private long m_lTimeStamp = 0;
	private boolean m_isComplete = false;
	// Frame rate of the stream the picture was decoded from (0/1 = unknown).
	int m_iRateNum = 0;
	int m_iRateDen = 1;

	public static IVideoPicture make(IPixelFormat.Type _type, int _iWidth, int _iHeight)
	{
		IVideoPicture p = new IVideoPicture();
		p.m_type = _type;
		p.m_iWidth = _iWidth;
		p.m_iHeight = _iHeight;
		p.m_data = new BytePointer(av_image_get_buffer_size(_type.m_iAv, _iWidth, _iHeight, 16));
		av_image_fill_arrays(p.m_planes, p.m_lines, p.m_data, _type.m_iAv, _iWidth, _iHeight, 16);
		return p;
	}

	public boolean isComplete()
	{
		return m_isComplete;
	}

	// Microseconds.
	public long getTimeStamp()
	{
		return m_lTimeStamp;
	}

	public void setTimeStamp(long _lTimeStamp)
	{
		m_lTimeStamp = _lTimeStamp;
	}

	public IPixelFormat.Type getPixelType()
	{
		return m_type;
	}

	public int getWidth()
	{
		return m_iWidth;
	}

	public int getHeight()
	{
		return m_iHeight;
	}

	// Scales and converts an image into this picture, which becomes complete; returns the (cached) scaler.
	SwsContext fill(SwsContext _sws, PointerPointer _planes, IntPointer _lines, int _iFormat, int _iWidth, int _iHeight,
		long _lTimeStamp, int _iRateNum, int _iRateDen)
	{
		_sws = sws_getCachedContext(_sws, _iWidth, _iHeight, _iFormat, m_iWidth, m_iHeight, m_type.m_iAv, SWS_BICUBIC,
			null, null, (DoublePointer) null);
		sws_scale(_sws, _planes, _lines, 0, _iHeight, m_planes, m_lines);
		m_lTimeStamp = _lTimeStamp;
		m_iRateNum = _iRateNum;
		m_iRateDen = _iRateDen;
		m_isComplete = true;
		return _sws;
	}
}
