/*
 * A plain holder filled by CL_Languages.selectAll; fields start as "" but take whatever the record
 * holds, including null for a missing field.
 */
package Bean;

/**
 * One language (a RECORD of LANGUAGES.XML): its code, name and the encoding of its translation file.
 */
public class CL_BeanLanguage
	{
	private String m_sCode = "";
	private String m_sName = "";
	private String m_sEncoding = "";

	public String getCode ( )
		{
		return m_sCode;
		}

	public void setCode ( String _sCode )
		{
		m_sCode = _sCode;
		}

	public String getName ( )
		{
		return m_sName;
		}

	public void setName ( String _sName )
		{
		m_sName = _sName;
		}

	public String getEncoding ( )
		{
		return m_sEncoding;
		}

	public void setEncoding ( String _sEncoding )
		{
		m_sEncoding = _sEncoding;
		}
	}
