// Stand-in for Xuggler's com.xuggle.xuggler.IAudioResampler: converts channel count and sample rate with FFmpeg's swresample.
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avutil.AVChannelLayout;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;

public class IAudioResampler
{
	private SwrContext m_swr = new SwrContext((Pointer) null);
	private int m_iOutChannels;
	private int m_iInChannels;
	private int m_iOutSampleRate;

	// The output comes first, then the input.
	public static IAudioResampler make(int _iOutChannels, int _iInChannels, int _iOutSampleRate, int _iInSampleRate)
	{
		IAudioResampler r = new IAudioResampler();
		r.m_iOutChannels = _iOutChannels;
		r.m_iInChannels = _iInChannels;
		r.m_iOutSampleRate = _iOutSampleRate;
		AVChannelLayout out = new AVChannelLayout();
		AVChannelLayout in = new AVChannelLayout();
		av_channel_layout_default(out, _iOutChannels);
		av_channel_layout_default(in, _iInChannels);
		// Samples are read and written as interleaved 32-bit signed integers here, whereas
		// Xuggler's four-argument make works on 16-bit samples.
		swr_alloc_set_opts2(r.m_swr, out, AV_SAMPLE_FMT_S32, _iOutSampleRate, in, AV_SAMPLE_FMT_S32, _iInSampleRate, 0, null);
		swr_init(r.m_swr);
		return r;
	}

	// Converts all the input holds (a decoded frame may hold more than _iNumSamples); returns the samples written.
	public int resample(IAudioSamples _out, IAudioSamples _in, int _iNumSamples)
	{
		int iCount = _in.m_iNumSamples * _in.m_iChannels / m_iInChannels;
		int iMax = swr_get_out_samples(m_swr, iCount);
		IntPointer out = new IntPointer(Math.max(1, (long) iMax * m_iOutChannels));
		int iGot = swr_convert(m_swr, new PointerPointer(1).put(0, out), iMax, new PointerPointer(1).put(0, _in.pointer()), iCount);
		_out.m_iNumSamples = 0;
		_out.m_iChannels = m_iOutChannels;
		_out.m_iSampleRate = m_iOutSampleRate;
		if (iGot > 0) _out.append(out, iGot, m_iOutChannels, m_iOutSampleRate, _in.getTimeStamp());
		_out.setTimeStamp(_in.getTimeStamp());
		out.deallocate();
		return iGot;
	}
}
