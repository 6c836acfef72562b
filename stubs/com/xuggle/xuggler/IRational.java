// Stand-in for Xuggler's com.xuggle.xuggler.IRational: a time base (seconds per timestamp unit).
package com.xuggle.xuggler;

import org.bytedeco.ffmpeg.avutil.AVRational;

public class IRational
{
	private int m_iNum;
	private int m_iDen;

	IRational(AVRational _r)
	{
		m_iNum = _r.num();
		m_iDen = _r.den();
	}

	public double getDouble()
	{
		return m_iDen == 0 ? 0 : (double) m_iNum / m_iDen;
	}
}
