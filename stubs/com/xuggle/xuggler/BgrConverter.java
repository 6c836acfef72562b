// Stand-in part: the converter behind Xuggler's com.xuggle.xuggler.video.ConverterFactory ("XUGGLER-BGR-24"), with FFmpeg's swscale.
package com.xuggle.xuggler;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;

import com.xuggle.xuggler.video.IConverter;

import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

public class BgrConverter implements IConverter
{
	/**
	 * Unlike Xuggler, which throws IllegalArgumentException for an incomplete picture, this stub
	 * converts whatever the picture's planes hold.
	 */
	public BufferedImage toImage(IVideoPicture _picture)
	{
		int w = _picture.m_iWidth;
		int h = _picture.m_iHeight;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		BytePointer bgr = new BytePointer((long) w * h * 3);
		SwsContext sws = sws_getContext(w, h, _picture.m_type.m_iAv, w, h, AV_PIX_FMT_BGR24, SWS_BICUBIC, null, null,
			(DoublePointer) null);
		sws_scale(sws, _picture.m_planes, _picture.m_lines, 0, h, new PointerPointer(4).put(0, bgr),
			new IntPointer(4).put(0, w * 3));
		sws_freeContext(sws);
		bgr.get(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
		bgr.deallocate();
		return image;
	}
}
