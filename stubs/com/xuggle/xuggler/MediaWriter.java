// Stand-in part: the writer that Xuggler's com.xuggle.mediatool.ToolFactory.makeWriter gives (IMediaWriter), on FFmpeg's muxers, encoders, swscale and swresample.
package com.xuggle.xuggler;

import java.util.ArrayList;
import java.util.HashMap;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVAudioFifo;
import org.bytedeco.ffmpeg.avutil.AVChannelLayout;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;

import com.xuggle.mediatool.IMediaWriter;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

public class MediaWriter implements IMediaWriter
{
	private static final AVRational MICROSECONDS = av_make_q(1, 1000000);

	static
	{
		av_log_set_level(AV_LOG_ERROR);
	}

	// One output stream and its encoder.
	private static class Out
	{
		AVStream m_st;
		AVCodecContext m_cc = null;
		AVFrame m_frame;
		boolean m_isVideo;
		int m_iWidth;
		int m_iHeight;
		SwsContext m_sws = null;
		long m_lLastPts = -1;
		SwrContext m_swr = null;
		int m_iSwrChannels;
		int m_iSwrRate;
		AVAudioFifo m_fifo;
		int m_iFrameSize;
		long m_lPosition = 0;
		long m_lNextPts = 0;
	}

	private final String m_sPath;
	private AVFormatContext m_oc = new AVFormatContext(null);
	/**
	 * Interleaving is off by default here, unlike Xuggler's writer, which forces it unless
	 * setForceInterleave(false) is called.
	 */
	private boolean m_isInterleave = false;
	private boolean m_isHeader = false;
	private final ArrayList<Out> m_alOut = new ArrayList<>();
	private final HashMap<Integer, Out> m_mapOut = new HashMap<>();
	private final ArrayList<AVPacket> m_alPending = new ArrayList<>();
	private final AVPacket m_pkt = av_packet_alloc();

	public MediaWriter(String _sPath)
	{
		m_sPath = _sPath;
		if (avformat_alloc_output_context2(m_oc, null, (String) null, _sPath) < 0)
		{
			throw new IllegalArgumentException("could not guess the container format of " + _sPath);
		}
	}

	public void setForceInterleave(boolean _isForce)
	{
		m_isInterleave = _isForce;
	}

	// The encoder opens with the first picture, whose stream gives the frame rate.
	public int addVideoStream(int _iIndex, int _iStreamId, int _iWidth, int _iHeight)
	{
		if (m_oc.oformat().video_codec() == AV_CODEC_ID_NONE) throw new IllegalArgumentException("could not guess video codec for " + m_sPath);
		Out o = add(_iIndex, true);
		o.m_iWidth = _iWidth;
		o.m_iHeight = _iHeight;
		return o.m_st.index();
	}

	// The rate and channels are the nearest the encoder lists; an encoder that refuses them is tried
	// with at most 2 channels, then also at 44100 Hz, before the next codec.
	public int addAudioStream(int _iIndex, int _iStreamId, int _iChannels, int _iSampleRate)
	{
		Out o = add(_iIndex, false);
		int iChannels = Math.min(_iChannels, 2);
		int[][] formats = { { _iChannels, _iSampleRate }, { iChannels, _iSampleRate }, { iChannels, 44100 } };
		for (int id : candidates(m_oc.oformat().audio_codec(), AV_CODEC_ID_AAC, AV_CODEC_ID_MP3))
		{
			for (int[] format : formats) if (openAudio(o, id, format[0], format[1])) return o.m_st.index();
		}
		throw new IllegalArgumentException("could not guess audio codec for " + m_sPath);
	}

	public void encodeVideo(int _iIndex, IVideoPicture _picture)
	{
		Out o = m_mapOut.get(_iIndex);
		if (o.m_cc == null) openVideo(o, _picture.m_iRateNum, _picture.m_iRateDen);
		if (!m_isHeader && isAllOpen()) writeHeader();
		long pts = av_rescale_q(_picture.getTimeStamp(), MICROSECONDS, o.m_cc.time_base());
		// A picture before 0, or in the slot of the previous one, is dropped.
		if (pts <= o.m_lLastPts) return;
		o.m_lLastPts = pts;
		av_frame_make_writable(o.m_frame);
		o.m_sws = sws_getCachedContext(o.m_sws, _picture.m_iWidth, _picture.m_iHeight, _picture.m_type.m_iAv, o.m_iWidth,
			o.m_iHeight, o.m_cc.pix_fmt(), SWS_BICUBIC, null, null, (DoublePointer) null);
		sws_scale(o.m_sws, _picture.m_planes, _picture.m_lines, 0, _picture.m_iHeight, o.m_frame.data(), o.m_frame.linesize());
		o.m_frame.pts(pts);
		if (encode(o, o.m_frame) < 0) throw new RuntimeException("failed to encode video");
	}

	// Samples later than the end of what was written are preceded by silence up to their time stamp.
	public void encodeAudio(int _iIndex, IAudioSamples _samples)
	{
		Out o = m_mapOut.get(_iIndex);
		if (!m_isHeader && isAllOpen()) writeHeader();
		if (_samples.m_iNumSamples == 0) return;
		if (o.m_swr == null || o.m_iSwrChannels != _samples.m_iChannels || o.m_iSwrRate != _samples.m_iSampleRate)
		{
			if (o.m_swr != null) swr_free(o.m_swr);
			AVChannelLayout in = new AVChannelLayout();
			av_channel_layout_default(in, _samples.m_iChannels);
			o.m_swr = new SwrContext((Pointer) null);
			swr_alloc_set_opts2(o.m_swr, o.m_cc.ch_layout(), o.m_cc.sample_fmt(), o.m_cc.sample_rate(), in, AV_SAMPLE_FMT_S32,
				_samples.m_iSampleRate, 0, null);
			swr_init(o.m_swr);
			o.m_iSwrChannels = _samples.m_iChannels;
			o.m_iSwrRate = _samples.m_iSampleRate;
		}
		long lGap = _samples.getTimeStamp() * o.m_cc.sample_rate() / 1000000 - o.m_lPosition;
		int r = 0;
		if (lGap > o.m_cc.sample_rate() / 20)
		{
			int iSilence = (int) (lGap * _samples.m_iSampleRate / o.m_cc.sample_rate());
			IntPointer zero = new IntPointer((long) iSilence * _samples.m_iChannels);
			zero.zero();
			r = feed(o, zero, iSilence);
		}
		if (r >= 0) r = feed(o, _samples.pointer(), _samples.m_iNumSamples);
		if (r < 0) throw new RuntimeException("failed to encode audio");
	}

	public void close()
	{
		if (m_oc == null) return;
		try
		{
			// Nothing is written when no stream could be set up.
			for (Out o : m_alOut) if (o.m_isVideo && o.m_cc == null) openVideo(o, 25, 1);
			if (m_alOut.isEmpty() || !isAllOpen()) return;
			if (!m_isHeader) writeHeader();
			for (Out o : m_alOut)
			{
				if (o.m_swr != null) feed(o, null, 0);
				if (!o.m_isVideo) drain(o, true);
				encode(o, null);
			}
			av_write_trailer(m_oc);
		}
		finally
		{
			for (Out o : m_alOut)
			{
				if (o.m_cc != null) avcodec_free_context(o.m_cc);
				if (o.m_frame != null) av_frame_free(o.m_frame);
				if (o.m_sws != null) sws_freeContext(o.m_sws);
				if (o.m_swr != null) swr_free(o.m_swr);
				if (o.m_fifo != null) av_audio_fifo_free(o.m_fifo);
			}
			for (AVPacket p : m_alPending) av_packet_free(p);
			if (m_oc.pb() != null) avio_closep(m_oc.pb());
			avformat_free_context(m_oc);
			av_packet_free(m_pkt);
			m_oc = null;
		}
	}

	private Out add(int _iIndex, boolean _isVideo)
	{
		Out o = new Out();
		o.m_isVideo = _isVideo;
		o.m_st = avformat_new_stream(m_oc, null);
		m_alOut.add(o);
		m_mapOut.put(_iIndex, o);
		return o;
	}

	// The muxer's default codec, then the others given that the muxer takes.
	private ArrayList<Integer> candidates(int _iDefault, int... _iOthers)
	{
		ArrayList<Integer> al = new ArrayList<>();
		if (_iDefault == AV_CODEC_ID_NONE) return al;
		al.add(_iDefault);
		for (int id : _iOthers)
		{
			if (id != _iDefault && avformat_query_codec(m_oc.oformat(), id, FF_COMPLIANCE_NORMAL) == 1) al.add(id);
		}
		return al;
	}

	private boolean isAllOpen()
	{
		for (Out o : m_alOut) if (o.m_cc == null) return false;
		return true;
	}

	// Tries the source's frame rate then 25 fps, each with the candidate codecs.
	private void openVideo(Out o, int _iRateNum, int _iRateDen)
	{
		int[][] rates = { { _iRateNum, _iRateDen }, { 25, 1 } };
		for (int[] rate : rates)
		{
			if (rate[0] <= 0 || rate[1] <= 0) continue;
			for (int id : candidates(m_oc.oformat().video_codec(), AV_CODEC_ID_MPEG4, AV_CODEC_ID_H264))
			{
				if (openVideoCodec(o, id, rate[0], rate[1])) return;
			}
		}
		throw new IllegalArgumentException("could not guess video codec for " + m_sPath);
	}

	@SuppressWarnings("deprecation")
	private boolean openVideoCodec(Out o, int _iCodec, int _iRateNum, int _iRateDen)
	{
		AVCodec enc = avcodec_find_encoder(_iCodec);
		if (enc == null) return false;
		AVCodecContext cc = avcodec_alloc_context3(enc);
		cc.width(o.m_iWidth);
		cc.height(o.m_iHeight);
		cc.pix_fmt(AV_PIX_FMT_YUV420P);
		IntPointer fmts = enc.pix_fmts();
		if (fmts != null)
		{
			int i = 0;
			while (fmts.get(i) != AV_PIX_FMT_NONE && fmts.get(i) != AV_PIX_FMT_YUV420P) i++;
			if (fmts.get(i) == AV_PIX_FMT_NONE) cc.pix_fmt(fmts.get(0));
		}
		cc.time_base(av_make_q(_iRateDen, _iRateNum));
		cc.framerate(av_make_q(_iRateNum, _iRateDen));
		cc.gop_size(12);
		cc.bit_rate(4L * o.m_iWidth * o.m_iHeight);
		if (!open(o, cc, enc)) return false;
		o.m_frame = av_frame_alloc();
		o.m_frame.format(cc.pix_fmt());
		o.m_frame.width(o.m_iWidth);
		o.m_frame.height(o.m_iHeight);
		av_frame_get_buffer(o.m_frame, 0);
		return true;
	}

	@SuppressWarnings("deprecation")
	private boolean openAudio(Out o, int _iCodec, int _iChannels, int _iSampleRate)
	{
		AVCodec enc = avcodec_find_encoder(_iCodec);
		if (enc == null) return false;
		AVCodecContext cc = avcodec_alloc_context3(enc);
		cc.sample_fmt(enc.sample_fmts() == null ? AV_SAMPLE_FMT_S16 : enc.sample_fmts().get(0));
		int iRate = _iSampleRate;
		IntPointer rates = enc.supported_samplerates();
		for (int i = 0; rates != null && rates.get(i) != 0; i++)
		{
			if (i == 0 || Math.abs(rates.get(i) - _iSampleRate) < Math.abs(iRate - _iSampleRate)) iRate = rates.get(i);
		}
		cc.sample_rate(iRate);
		av_channel_layout_default(cc.ch_layout(), _iChannels);
		AVChannelLayout layouts = enc.ch_layouts();
		if (layouts != null)
		{
			int i = 0;
			while (layouts.getPointer(i).nb_channels() != 0 && layouts.getPointer(i).nb_channels() != _iChannels) i++;
			if (layouts.getPointer(i).nb_channels() == 0) av_channel_layout_copy(cc.ch_layout(), layouts);
		}
		cc.time_base(av_make_q(1, iRate));
		if (!open(o, cc, enc)) return false;
		boolean isVariable = (enc.capabilities() & AV_CODEC_CAP_VARIABLE_FRAME_SIZE) != 0;
		o.m_iFrameSize = cc.frame_size() > 0 && !isVariable ? cc.frame_size() : 1024;
		o.m_frame = av_frame_alloc();
		o.m_frame.format(cc.sample_fmt());
		av_channel_layout_copy(o.m_frame.ch_layout(), cc.ch_layout());
		o.m_frame.sample_rate(iRate);
		o.m_frame.nb_samples(o.m_iFrameSize);
		av_frame_get_buffer(o.m_frame, 0);
		o.m_fifo = av_audio_fifo_alloc(cc.sample_fmt(), cc.ch_layout().nb_channels(), o.m_iFrameSize);
		return true;
	}

	private boolean open(Out o, AVCodecContext cc, AVCodec enc)
	{
		if ((m_oc.oformat().flags() & AVFMT_GLOBALHEADER) != 0) cc.flags(cc.flags() | AV_CODEC_FLAG_GLOBAL_HEADER);
		if (avcodec_open2(cc, enc, (AVDictionary) null) < 0)
		{
			avcodec_free_context(cc);
			return false;
		}
		o.m_cc = cc;
		avcodec_parameters_from_context(o.m_st.codecpar(), cc);
		o.m_st.time_base(cc.time_base());
		return true;
	}

	private void writeHeader()
	{
		if ((m_oc.oformat().flags() & AVFMT_NOFILE) == 0)
		{
			AVIOContext pb = new AVIOContext(null);
			if (avio_open(pb, m_sPath, AVIO_FLAG_WRITE) < 0) throw new RuntimeException("could not open " + m_sPath);
			m_oc.pb(pb);
		}
		if (avformat_write_header(m_oc, (AVDictionary) null) < 0) throw new RuntimeException("could not write the header of " + m_sPath);
		m_isHeader = true;
		for (AVPacket p : m_alPending)
		{
			write(p);
			av_packet_free(p);
		}
		m_alPending.clear();
	}

	// Converts samples (null: the converter's remainder) into the encoder's format and encodes every full frame.
	private int feed(Out o, IntPointer _in, int _iCount)
	{
		int iMax = swr_get_out_samples(o.m_swr, _iCount);
		if (iMax <= 0) return 0;
		PointerPointer out = new PointerPointer(8);
		av_samples_alloc(out, null, o.m_cc.ch_layout().nb_channels(), iMax, o.m_cc.sample_fmt(), 0);
		int iGot = swr_convert(o.m_swr, out, iMax, _in == null ? null : new PointerPointer(1).put(0, _in), _iCount);
		if (iGot > 0)
		{
			av_audio_fifo_write(o.m_fifo, out, iGot);
			o.m_lPosition += iGot;
		}
		av_free(out.get(0));
		return iGot < 0 ? iGot : drain(o, false);
	}

	// Encodes the queued samples frame by frame; at the end the last part frame is sent too (padded with silence where the encoder needs whole frames).
	private int drain(Out o, boolean _isLast)
	{
		int r = 0;
		while (r >= 0 && (av_audio_fifo_size(o.m_fifo) >= o.m_iFrameSize || (_isLast && av_audio_fifo_size(o.m_fifo) > 0)))
		{
			int iCount = Math.min(o.m_iFrameSize, av_audio_fifo_size(o.m_fifo));
			av_frame_make_writable(o.m_frame);
			av_audio_fifo_read(o.m_fifo, o.m_frame.data(), iCount);
			if (iCount < o.m_iFrameSize && o.m_cc.frame_size() > 0)
			{
				av_samples_set_silence(o.m_frame.data(), iCount, o.m_iFrameSize - iCount, o.m_cc.ch_layout().nb_channels(), o.m_cc.sample_fmt());
				iCount = o.m_iFrameSize;
			}
			o.m_frame.nb_samples(iCount);
			o.m_frame.pts(o.m_lNextPts);
			o.m_lNextPts += iCount;
			r = encode(o, o.m_frame);
		}
		return r;
	}

	// Sends a frame (null: end of stream) and writes the packets that come out.
	private int encode(Out o, AVFrame _frame)
	{
		int r = avcodec_send_frame(o.m_cc, _frame);
		while (r >= 0 && avcodec_receive_packet(o.m_cc, m_pkt) >= 0)
		{
			m_pkt.stream_index(o.m_st.index());
			if (m_isHeader) r = write(m_pkt);
			else m_alPending.add(av_packet_clone(m_pkt));
			av_packet_unref(m_pkt);
		}
		return r;
	}

	// Packets come in the encoder's time base.
	private int write(AVPacket _pkt)
	{
		Out o = m_alOut.get(_pkt.stream_index());
		av_packet_rescale_ts(_pkt, o.m_cc.time_base(), o.m_st.time_base());
		return m_isInterleave ? av_interleaved_write_frame(m_oc, _pkt) : av_write_frame(m_oc, _pkt);
	}
}
