/*
 * Extends the audio holder so one probe result carries both kinds of data. The inherited ID is the
 * video codec here, the audio codec gets its own field, and width and height are added.
 */
package Bean;

import com.xuggle.xuggler.ICodec;

/**
 * The video properties of a media file, with the audio properties of its last audio stream. ID
 * (the video codec) null: no video stream.
 */
public class CL_BeanVideoCodec extends CL_BeanAudioCodec
	{
	private ICodec.ID m_audioID = null;
	private int m_iWidth;
	private int m_iHeight;

	public void setAudioID ( ICodec.ID _audioID )
		{
		m_audioID = _audioID;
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
	}
