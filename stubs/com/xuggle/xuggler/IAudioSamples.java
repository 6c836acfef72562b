// Stand-in for Xuggler's com.xuggle.xuggler.IAudioSamples: decoded audio as interleaved signed 32-bit samples, with its channel count and rate.
package com.xuggle.xuggler;

import org.bytedeco.javacpp.IntPointer;

public class IAudioSamples
{
	/**
	 * Only FMT_S32 exists in this stub, unlike Xuggler, whose Format also has FMT_U8, FMT_S16 and
	 * floating-point formats.
	 */
	public enum Format { FMT_S32 }

	int[] m_iData;
	int m_iNumSamples = 0;
	int m_iChannels;
	int m_iSampleRate = 0;
	private long m_lTimeStamp = 0;
	private boolean m_isComplete = false;

	// The buffer grows when a decoder gives more samples than _iNumSamples.
	public static IAudioSamples make(int _iNumSamples, int _iChannels, Format _format)
	{
		IAudioSamples s = new IAudioSamples();
		s.m_iChannels = _iChannels;
		s.m_iData = new int[_iNumSamples * _iChannels];
		return s;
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

	// Appends _iCount samples of _iChannels channels at _iSampleRate; the first append sets the time stamp.
	void append(IntPointer _p, int _iCount, int _iChannels, int _iSampleRate, long _lTimeStamp)
	{
		if (m_iNumSamples == 0) m_lTimeStamp = _lTimeStamp;
		m_iChannels = _iChannels;
		m_iSampleRate = _iSampleRate;
		int iEnd = (m_iNumSamples + _iCount) * _iChannels;
		if (iEnd > m_iData.length) m_iData = java.util.Arrays.copyOf(m_iData, iEnd);
		_p.get(m_iData, m_iNumSamples * _iChannels, _iCount * _iChannels);
		m_iNumSamples += _iCount;
		m_isComplete = true;
	}

	// The samples in native memory.
	IntPointer pointer()
	{
		return new IntPointer(Math.max(1, m_iNumSamples * m_iChannels)).put(m_iData, 0, m_iNumSamples * m_iChannels);
	}
}
