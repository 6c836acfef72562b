/*
 * A plain name/value holder built by CL_Parameters.selectAll, one per RECORD, with both values
 * kept as text.
 */
package Bean;

/**
 * One setting (a RECORD of PARAMETERS.XML).
 */
public class CL_BeanParameter
	{
	private String m_sName = "";
	private String m_sValue = "";

	public String getName ( )
		{
		return m_sName;
		}

	public void setName ( String _sName )
		{
		m_sName = _sName;
		}

	public String getValue ( )
		{
		return m_sValue;
		}

	public void setValue ( String _sValue )
		{
		m_sValue = _sValue;
		}
	}
