// Stand-in for Xuggler's com.xuggle.xuggler.IContainerFormat: FFmpeg's demuxers (AVInputFormat) and muxers (AVOutputFormat) and the codecs a muxer accepts.
package com.xuggle.xuggler;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.ffmpeg.avformat.AVInputFormat;
import org.bytedeco.ffmpeg.avformat.AVOutputFormat;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;

public class IContainerFormat
{
	AVInputFormat m_in = null;
	private AVOutputFormat m_out = null;

	public static IContainerFormat make()
	{
		return new IContainerFormat();
	}

	public static List<IContainerFormat> getInstalledInputFormats()
	{
		List<IContainerFormat> list = new ArrayList<>();
		PointerPointer opaque = new PointerPointer(1).put(0, (Pointer) null);
		for (AVInputFormat f; (f = av_demuxer_iterate(opaque)) != null; )
		{
			IContainerFormat cf = new IContainerFormat();
			cf.m_in = f;
			list.add(cf);
		}
		return list;
	}

	public static List<IContainerFormat> getInstalledOutputFormats()
	{
		List<IContainerFormat> list = new ArrayList<>();
		PointerPointer opaque = new PointerPointer(1).put(0, (Pointer) null);
		for (AVOutputFormat f; (f = av_muxer_iterate(opaque)) != null; )
		{
			IContainerFormat cf = new IContainerFormat();
			cf.m_out = f;
			list.add(cf);
		}
		return list;
	}

	public int setInputFormat(String _sShortName)
	{
		m_in = av_find_input_format(_sShortName);
		return m_in == null ? -1 : 0;
	}

	// Short names may be comma lists, e.g. "mov,mp4,m4a,3gp,3g2,mj2".
	public String getInputFormatShortName()
	{
		return m_in == null ? null : text(m_in.name());
	}

	public String getInputFormatLongName()
	{
		return m_in == null ? null : text(m_in.long_name());
	}

	public String getOutputFormatShortName()
	{
		return m_out == null ? null : text(m_out.name());
	}

	public String getOutputFormatLongName()
	{
		return m_out == null ? null : text(m_out.long_name());
	}

	// The muxer's default codecs, and those it declares it can store.
	public boolean isCodecSupportedForOutput(ICodec.ID _id)
	{
		if (m_out == null || _id == ICodec.ID.CODEC_ID_OTHER) return false;
		return _id.m_iAv == m_out.audio_codec() || _id.m_iAv == m_out.video_codec()
			|| avformat_query_codec(m_out, _id.m_iAv, FF_COMPLIANCE_NORMAL) == 1;
	}

	// Empty for a format set up for input.
	public List<ICodec.ID> getOutputCodecsSupported()
	{
		List<ICodec.ID> list = new ArrayList<>();
		for (ICodec.ID id : ICodec.ID.values()) if (isCodecSupportedForOutput(id)) list.add(id);
		return list;
	}

	private static String text(BytePointer _p)
	{
		return _p == null ? "" : _p.getString();
	}
}
