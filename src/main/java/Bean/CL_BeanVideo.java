/*
 * A mutable job bean that CL_Videos flattens into a RECORD and rebuilds from one. It holds the
 * job's ID, mode, IN1, IN2 and OUT texts, progress and status, the audio and video target
 * settings, and start and end times split into hours, minutes and seconds. Defaults are 0, false,
 * "" or "0%", so a new bean has status 0, the waiting state.
 */
package Bean;

/**
 * One job of the conversion queue (a RECORD of VIDEOS.XML). Status: 0 waiting, 1 success, 2 running, 3 error.
 */
public class CL_BeanVideo
	{
	private int m_iID;
	private String m_sMode = "";
	private String m_sIN1 = "";
	private String m_sIN2 = "";
	private String m_sOUT = "";
	/**
	 * Progress is text, not a number; a new job shows "0%".
	 */
	private String m_sPourcent = "0%";
	/**
	 * 0 by default, the waiting code; CL_Videos stores it as its decimal text.
	 */
	private int m_iStatus;
	private int m_iQuality;
	private int m_iSampleRate;
	private int m_iChannels;
	private int m_iWidth;
	private int m_iHeight;
	/**
	 * Saved as "true" or "false" in VID_IMAGESONLY; reading back any other text gives false.
	 */
	private boolean m_bImagesOnly;
	private int m_iNumberOfImages;
	private boolean m_bTimeStampChanged;
	/**
	 * The start time is kept as separate hour, minute and second counts, each in its own VID_START
	 * element; 1 h 2 min 3 s is stored as 1, 2 and 3.
	 */
	private int m_iStartHH;
	private int m_iStartMM;
	private int m_iStartSS;
	/**
	 * The end time uses the same three-part form as the start.
	 */
	private int m_iEndHH;
	private int m_iEndMM;
	private int m_iEndSS;

	public int getID ( )
		{
		return m_iID;
		}

	public void setID ( int _iID )
		{
		m_iID = _iID;
		}

	public String getMode ( )
		{
		return m_sMode;
		}

	public void setMode ( String _sMode )
		{
		m_sMode = _sMode;
		}

	public String getIN1 ( )
		{
		return m_sIN1;
		}

	public void setIN1 ( String _sIN1 )
		{
		m_sIN1 = _sIN1;
		}

	public String getIN2 ( )
		{
		return m_sIN2;
		}

	public void setIN2 ( String _sIN2 )
		{
		m_sIN2 = _sIN2;
		}

	public String getOUT ( )
		{
		return m_sOUT;
		}

	public void setOUT ( String _sOUT )
		{
		m_sOUT = _sOUT;
		}

	public String getPourcent ( )
		{
		return m_sPourcent;
		}

	public void setPourcent ( String _sPourcent )
		{
		m_sPourcent = _sPourcent;
		}

	public int getStatus ( )
		{
		return m_iStatus;
		}

	public void setStatus ( int _iStatus )
		{
		m_iStatus = _iStatus;
		}

	public int getQuality ( )
		{
		return m_iQuality;
		}

	public int getSampleRate ( )
		{
		return m_iSampleRate;
		}

	public void setSampleRate ( int _iSampleRate )
		{
		m_iSampleRate = _iSampleRate;
		}

	public int getChannels ( )
		{
		return m_iChannels;
		}

	public void setChannels ( int _iChannels )
		{
		m_iChannels = _iChannels;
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

	public boolean isImagesOnly ( )
		{
		return m_bImagesOnly;
		}

	public void setIsImagesOnly ( boolean _bImagesOnly )
		{
		m_bImagesOnly = _bImagesOnly;
		}

	public int getNumberOfImages ( )
		{
		return m_iNumberOfImages;
		}

	public void setNumberOfImages ( int _iNumberOfImages )
		{
		m_iNumberOfImages = _iNumberOfImages;
		}

	public boolean isTimeStampChanged ( )
		{
		return m_bTimeStampChanged;
		}

	public void setIsTimeStampChanged ( boolean _bTimeStampChanged )
		{
		m_bTimeStampChanged = _bTimeStampChanged;
		}

	public int getStartHH ( )
		{
		return m_iStartHH;
		}

	public void setStartHH ( int _iStartHH )
		{
		m_iStartHH = _iStartHH;
		}

	public int getStartMM ( )
		{
		return m_iStartMM;
		}

	public void setStartMM ( int _iStartMM )
		{
		m_iStartMM = _iStartMM;
		}

	public int getStartSS ( )
		{
		return m_iStartSS;
		}

	public void setStartSS ( int _iStartSS )
		{
		m_iStartSS = _iStartSS;
		}

	public int getEndHH ( )
		{
		return m_iEndHH;
		}

	public void setEndHH ( int _iEndHH )
		{
		m_iEndHH = _iEndHH;
		}

	public int getEndMM ( )
		{
		return m_iEndMM;
		}

	public void setEndMM ( int _iEndMM )
		{
		m_iEndMM = _iEndMM;
		}

	public int getEndSS ( )
		{
		return m_iEndSS;
		}

	public void setEndSS ( int _iEndSS )
		{
		m_iEndSS = _iEndSS;
		}
	}
