package Bean;

import com.xuggle.xuggler.ICodec;

/**
 * The video properties of a media file (the last video stream) and its audio properties (the last
 * audio stream). ID null: no video stream.
 */
public class CL_BeanVideoCodec
	{
	private ICodec.ID m_id = null;
	private ICodec.ID m_audioID = null;
	private long m_lDuration;
	private int m_iWidth;
	private int m_iHeight;
	private int m_iQuality;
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

	public void setAudioID ( ICodec.ID _audioID )
		{
		m_audioID = _audioID;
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

	public int getWidth ( )
		{
		return m_iWidth;
		}

	public void setWidth ( int _iWidth )
		{
		m_iWidth = _iWidth;
		}

	public int getHeight ( )
		{
		return m_iHeight;
		}

	public void setHeight ( int _iHeight )
		{
		m_iHeight = _iHeight;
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
