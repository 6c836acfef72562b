// Stand-in for Xuggler's com.xuggle.xuggler.IStreamCoder (decoding only): the stream's facts from FFmpeg's AVCodecParameters and its FFmpeg decoder.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVChannelLayout;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

public class IStreamCoder
{
	private static final AVRational MICROSECONDS = av_make_q(1, 1000000);

	private final AVStream m_stream;
	// Start of the file (microseconds), taken off decoded time stamps.
	private final long m_lStart;
	private AVCodecContext m_ctx = null;
	private AVFrame m_frame = null;
	private SwsContext m_sws = null;
	private SwrContext m_swr = null;

	IStreamCoder(AVStream _stream, long _lStart)
	{
		m_stream = _stream;
		m_lStart = _lStart;
	}

	private AVCodecParameters par()
	{
		return m_stream.codecpar();
	}

	public ICodec.Type getCodecType()
	{
		return ICodec.Type.of(par().codec_type());
	}

	public ICodec.ID getCodecID()
	{
		return ICodec.ID.of(par().codec_id());
	}

	// The decoder's global_quality (0 before open).
	public int getGlobalQuality()
	{
		return m_ctx == null ? 0 : m_ctx.global_quality();
	}

	public int getChannels()
	{
		return par().ch_layout().nb_channels();
	}

	public int getSampleRate()
	{
		return par().sample_rate();
	}

	public int getWidth()
	{
		return par().width();
	}

	public int getHeight()
	{
		return par().height();
	}

	public IPixelFormat.Type getPixelType()
	{
		return IPixelFormat.Type.of(par().format());
	}

	// Opens the stream's decoder; both arguments are ignored. < 0 on failure.
	public int open(Object _options, Object _unused)
	{
		AVCodec dec = avcodec_find_decoder(par().codec_id());
		if (dec == null) return -1;
		m_ctx = avcodec_alloc_context3(dec);
		avcodec_parameters_to_context(m_ctx, par());
		m_ctx.pkt_timebase(m_stream.time_base());
		// Slice threads only: frame threads would hold back the last frames, and nothing flushes the decoder.
		m_ctx.thread_type(AVCodecContext.FF_THREAD_SLICE);
		int r = avcodec_open2(m_ctx, dec, (AVDictionary) null);
		if (r < 0)
		{
			close();
			return r;
		}
		m_frame = av_frame_alloc();
		return r;
	}

	public void close()
	{
		if (m_ctx != null) avcodec_free_context(m_ctx);
		if (m_frame != null) av_frame_free(m_frame);
		if (m_sws != null) sws_freeContext(m_sws);
		if (m_swr != null) swr_free(m_swr);
		m_ctx = null;
		m_frame = null;
		m_sws = null;
		m_swr = null;
	}

	// Decodes the whole packet; the picture is complete when a frame came out (the last one, if several).
	public int decodeVideo(IVideoPicture _picture, IPacket _packet, int _iOffset)
	{
		// _iOffset is ignored here and the packet's full size is returned, unlike Xuggler, which
		// decodes from that byte offset and returns only the bytes it used.
		int r = avcodec_send_packet(m_ctx, _packet.m_pkt);
		if (r < 0) return r;
		AVRational rate = m_stream.avg_frame_rate().num() > 0 ? m_stream.avg_frame_rate() : m_stream.r_frame_rate();
		while (avcodec_receive_frame(m_ctx, m_frame) >= 0)
		{
			m_sws = _picture.fill(m_sws, m_frame.data(), m_frame.linesize(), m_frame.format(), m_frame.width(),
				m_frame.height(), microseconds(m_frame), rate.num(), rate.den());
			av_frame_unref(m_frame);
		}
		return _packet.m_pkt.size();
	}

	// Decodes the whole packet into interleaved 32-bit samples; complete when at least one frame came out.
	public int decodeAudio(IAudioSamples _samples, IPacket _packet, int _iOffset)
	{
		// _iOffset is ignored here too, and samples come out as 32-bit, where Xuggler's decoder
		// gives 16-bit samples.
		int r = avcodec_send_packet(m_ctx, _packet.m_pkt);
		if (r < 0) return r;
		while (avcodec_receive_frame(m_ctx, m_frame) >= 0)
		{
			int iChannels = m_frame.ch_layout().nb_channels();
			int iCount = m_frame.nb_samples();
			if (m_swr == null)
			{
				AVChannelLayout layout = new AVChannelLayout();
				av_channel_layout_default(layout, iChannels);
				m_swr = new SwrContext((Pointer) null);
				swr_alloc_set_opts2(m_swr, layout, AV_SAMPLE_FMT_S32, m_frame.sample_rate(), layout, m_frame.format(),
					m_frame.sample_rate(), 0, null);
				swr_init(m_swr);
			}
			IntPointer out = new IntPointer((long) iCount * iChannels);
			int iGot = swr_convert(m_swr, new PointerPointer(1).put(0, out), iCount, m_frame.extended_data(), iCount);
			if (iGot > 0) _samples.append(out, iGot, iChannels, m_frame.sample_rate(), microseconds(m_frame));
			out.deallocate();
			av_frame_unref(m_frame);
		}
		return _packet.m_pkt.size();
	}

	private long microseconds(AVFrame _frame)
	{
		long ts = _frame.best_effort_timestamp() != AV_NOPTS_VALUE ? _frame.best_effort_timestamp() : _frame.pts();
		return ts == AV_NOPTS_VALUE ? 0 : av_rescale_q(ts, m_stream.time_base(), MICROSECONDS) - m_lStart;
	}
}
