// Stand-in for Xuggler's com.xuggle.xuggler.IPixelFormat (only its nested Type): pixel formats named after FFmpeg's AVPixelFormat.
package com.xuggle.xuggler;

import static org.bytedeco.ffmpeg.global.avutil.*;

public class IPixelFormat
{
	public enum Type
	{
		YUV420P(AV_PIX_FMT_YUV420P), YUVJ420P(AV_PIX_FMT_YUVJ420P), YUV422P(AV_PIX_FMT_YUV422P), YUVJ422P(AV_PIX_FMT_YUVJ422P),
		YUV444P(AV_PIX_FMT_YUV444P), YUVJ444P(AV_PIX_FMT_YUVJ444P), NV12(AV_PIX_FMT_NV12), GRAY8(AV_PIX_FMT_GRAY8),
		RGB24(AV_PIX_FMT_RGB24), BGR24(AV_PIX_FMT_BGR24);

		final int m_iAv;

		Type(int _iAv)
		{
			m_iAv = _iAv;
		}

		// A stream in a format not listed here is decoded into YUV420P pictures.
		static Type of(int _iAv)
		{
			for (Type t : values()) if (t.m_iAv == _iAv) return t;
			return YUV420P;
		}
	}
}
