/*
 * Holds probed audio properties, filled through setters. The codec ID stays null until it is set,
 * and that null is how callers tell there is no audio stream.
 */
package Bean;

import com.xuggle.xuggler.ICodec;

/**
 * The audio properties of a media file (the last audio stream). ID null: no audio stream.
 */
public class CL_BeanAudioCodec
	{
	private ICodec.ID m_id = null;
	private long m_lDuration;
	private int m_iQuality;
	/**
	 * Channel count and sample rate are plain ints, 0 until set.
	 */
	private int m_iChannels;
	private int m_iSampleRate;

	public ICodec.ID getID ( )
		{
		return m_id;
		}

	public void setID ( ICodec.ID _id )
		{
		m_id = _id;
		}

	/**
	 * Duration in milliseconds
	 */
	public long getDuration ( )
		{
		return m_lDuration;
		}

	public void setDuration ( long _lDuration )
		{
		m_lDuration = _lDuration;
		}

	public void setQuality ( int _iQuality )
		{
		m_iQuality = _iQuality;
		}

	public int getChannels ( )
		{
		return m_iChannels;
		}

	public void setChannels ( int _iChannels )
		{
		m_iChannels = _iChannels;
		}

	public int getSampleRate ( )
		{
		return m_iSampleRate;
		}

	public void setSampleRate ( int _iSampleRate )
		{
		m_iSampleRate = _iSampleRate;
		}
	}
