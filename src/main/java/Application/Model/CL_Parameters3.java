/*
 * Sends template settings to CL_Parameters.update on PARAMETERS3.XML, so the same locking and
 * first-match rules apply.
 */
package Application.Model;

/**
 * The settings template in XML/PARAMETERS3.XML, into which CL_Application carries the old values
 * when an update ships a new PARAMETERS.XML.
 */
public class CL_Parameters3
	{
	/**
	 * Sets a parameter the template holds; a name the template lacks is dropped.
	 */
	public static void updateRecord ( String _sName, String _sValue )
		{
		CL_Parameters.update ( "PARAMETERS3.XML", _sName, _sValue, false );
		}
	}
