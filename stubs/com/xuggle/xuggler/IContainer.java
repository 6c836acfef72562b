// Stand-in for Xuggler's com.xuggle.xuggler.IContainer (reading only): FFmpeg's demuxer (avformat_open_input / av_read_frame).
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;

public class IContainer
{
	public enum Type { READ }

	static
	{
		av_log_set_level(AV_LOG_ERROR);
	}

	private AVFormatContext m_ctx = null;
	private IStream[] m_streams = new IStream[0];
	// Start of the file (microseconds): packet and decoded time stamps count from it.
	private long m_lStart = 0;

	public static IContainer make()
	{
		return new IContainer();
	}

	// < 0 when the file cannot be opened or holds no readable streams; the container then stays empty.
	public int open(String _sUrl, Type _type, IContainerFormat _format)
	{
		AVFormatContext ctx = new AVFormatContext(null);
		int r = avformat_open_input(ctx, _sUrl, _format == null ? null : _format.m_in, (AVDictionary) null);
		if (r < 0) return r;
		r = avformat_find_stream_info(ctx, (PointerPointer) null);
		if (r < 0)
		{
			avformat_close_input(ctx);
			return r;
		}
		m_ctx = ctx;
		m_lStart = ctx.start_time() == AV_NOPTS_VALUE ? 0 : ctx.start_time();
		m_streams = new IStream[ctx.nb_streams()];
		for (int i = 0; i < m_streams.length; i++) m_streams[i] = new IStream(ctx.streams(i), m_lStart);
		return r;
	}

	// Microseconds; 0 when unknown or not open.
	public long getDuration()
	{
		// An unknown duration gives 0 in this stub, unlike Xuggler, which gives Global.NO_PTS.
		return m_ctx == null || m_ctx.duration() == AV_NOPTS_VALUE ? 0 : m_ctx.duration();
	}

	public int getNumStreams()
	{
		return m_streams.length;
	}

	public IStream getStream(int _i)
	{
		return m_streams[_i];
	}

	// FFmpeg sizes its own read buffers.
	public void setInputBufferLength(int _iLength)
	{
	}

	public int readNextPacket(IPacket _packet)
	{
		if (m_ctx == null) return -1;
		av_packet_unref(_packet.m_pkt);
		int r = av_read_frame(m_ctx, _packet.m_pkt);
		if (r >= 0) _packet.setTimeBase(m_ctx.streams(_packet.m_pkt.stream_index()).time_base(), m_lStart);
		return r;
	}

	public void close()
	{
		for (IStream s : m_streams) s.getStreamCoder().close();
		m_streams = new IStream[0];
		if (m_ctx != null) avformat_close_input(m_ctx);
		m_ctx = null;
	}

	// A reading container holds no packets of its own.
	public void flushPackets()
	{
	}
}
