/*
 * A plain holder filled by CL_Logs.selectAll; the date stays the formatted text written when the
 * message was logged, not a parsed Date.
 */
package Bean;

/**
 * One log line (a RECORD of LOGS.XML).
 */
public class CL_BeanLog
	{
	private int m_iID;
	private String m_sDate = "";
	private String m_sMessage = "";

	public int getID ( )
		{
		return m_iID;
		}

	public void setID ( int _iID )
		{
		m_iID = _iID;
		}

	public String getDate ( )
		{
		return m_sDate;
		}

	public void setDate ( String _sDate )
		{
		m_sDate = _sDate;
		}

	public String getMessage ( )
		{
		return m_sMessage;
		}

	public void setMessage ( String _sMessage )
		{
		m_sMessage = _sMessage;
		}
	}
