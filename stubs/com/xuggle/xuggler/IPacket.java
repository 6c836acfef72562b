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

	public static IPacket make()
	{
		return new IPacket();
	}

	// In units of getTimeBase(); the decoding time stands in when the packet has no presentation time.
	public long getTimeStamp()
	{
		return m_pkt.pts() != AV_NOPTS_VALUE ? m_pkt.pts() : m_pkt.dts();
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

	void setTimeBase(AVRational _r)
	{
		m_timeBase = new IRational(_r);
	}
}
