/*
 * Keeps name/value settings in PARAMETERS.XML. get scans the records for the first matching
 * PAR_NAME. set and the package-level update share one read-modify-write under the CL_XMLFile
 * class lock, and CL_Parameters3 reuses update on its own file with adding turned off.
 */
package Application.Model;

import Bean.CL_BeanParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The settings in XML/PARAMETERS.XML: one RECORD per name, fields PAR_NAME and PAR_VALUE.
 * Every set is written at once.
 */
public class CL_Parameters
	{
	private static final String FILE = "PARAMETERS.XML";

	/**
	 * The value of a parameter, or "" when there is none.
	 */
	public static String get ( String _sName )
		{
		for ( LinkedHashMap<String, String> hmRecord : CL_XMLFile.read ( FILE ) )
			{
			// The name is the receiver of equals, so a RECORD without PAR_NAME is skipped rather
			// than failing; a matching RECORD without PAR_VALUE returns null, not "".
			if ( _sName.equals ( hmRecord.get ( "PAR_NAME" ) ) ) return hmRecord.get ( "PAR_VALUE" );
			}
		return "";
		}

	public static void set ( String _sName, String _sValue )
		{
		// true: a name not yet in the file is appended as a new RECORD.
		update ( FILE, _sName, _sValue, true );
		}

	public static ArrayList<CL_BeanParameter> selectAll ( )
		{
		ArrayList<CL_BeanParameter> alParameters = new ArrayList<CL_BeanParameter> ( );
		for ( LinkedHashMap<String, String> hmRecord : CL_XMLFile.read ( FILE ) )
			{
			CL_BeanParameter parameter = new CL_BeanParameter ( );
			parameter.setName ( hmRecord.get ( "PAR_NAME" ) );
			parameter.setValue ( hmRecord.get ( "PAR_VALUE" ) );
			alParameters.add ( parameter );
			}
		return alParameters;
		}

	public static void makeBak ( )
		{
		CL_XMLFile.makeBak ( FILE );
		}

	/**
	 * Sets the value of a parameter in the file _sFile; a name the file lacks is added only when
	 * _bAdd is true.
	 */
	static void update ( String _sFile, String _sName, String _sValue, boolean _bAdd )
		{
		synchronized ( CL_XMLFile.class )
			{
			ArrayList<LinkedHashMap<String, String>> alRecords = CL_XMLFile.read ( _sFile );
			for ( LinkedHashMap<String, String> hmRecord : alRecords )
				{
				// Only the first RECORD with this name changes; the file is written and the method
				// returns at once, so later duplicates keep their old value.
				if ( _sName.equals ( hmRecord.get ( "PAR_NAME" ) ) )
					{
					hmRecord.put ( "PAR_VALUE", _sValue );
					CL_XMLFile.write ( _sFile, alRecords );
					return;
					}
				}
			// With _bAdd false, an unknown name leaves the file untouched, not even rewritten.
			if ( !_bAdd ) return;
			LinkedHashMap<String, String> hmRecord = new LinkedHashMap<String, String> ( );
			hmRecord.put ( "PAR_NAME", _sName );
			hmRecord.put ( "PAR_VALUE", _sValue );
			alRecords.add ( hmRecord );
			CL_XMLFile.write ( _sFile, alRecords );
			}
		}
	}
