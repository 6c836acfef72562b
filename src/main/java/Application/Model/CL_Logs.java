/*
 * Appends timestamped messages to LOGS.XML, reads them back as CL_BeanLog beans, clears the file
 * or copies it to LOGS.BAK. addRecord holds the CL_XMLFile class lock across its read, ID choice
 * and write, so two threads logging at once cannot pick the same ID or lose a line.
 */
package Application.Model;

import Bean.CL_BeanLog;

import Constants.CL_Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The conversion logs in XML/LOGS.XML: fields LOG_ID, LOG_DATE and LOG_MESSAGE.
 */
public class CL_Logs implements CL_Constants
	{
	private static final String FILE = "LOGS.XML";

	/**
	 * IDs come from the highest stored ID plus one, not the count: records with LOG_ID 1, 2 and 5
	 * give the new line ID 6.
	 */
	public static void addRecord ( String _sMessage )
		{
		synchronized ( CL_XMLFile.class )
			{
			ArrayList<LinkedHashMap<String, String>> alRecords = CL_XMLFile.read ( FILE );
			LinkedHashMap<String, String> hmRecord = new LinkedHashMap<String, String> ( );
			hmRecord.put ( "LOG_ID", "" + CL_XMLFile.nextID ( alRecords, "LOG_ID" ) );
			hmRecord.put ( "LOG_DATE", DATEFORMATddMMyyyyHHmmss.format ( new Date ( ) ) );
			hmRecord.put ( "LOG_MESSAGE", _sMessage );
			alRecords.add ( hmRecord );
			CL_XMLFile.write ( FILE, alRecords );
			}
		}

	public static void deleteAll ( )
		{
		CL_XMLFile.write ( FILE, new ArrayList<LinkedHashMap<String, String>> ( ) );
		}

	public static ArrayList<CL_BeanLog> selectAll ( )
		{
		ArrayList<CL_BeanLog> alLogs = new ArrayList<CL_BeanLog> ( );
		for ( LinkedHashMap<String, String> hmRecord : CL_XMLFile.read ( FILE ) )
			{
			CL_BeanLog log = new CL_BeanLog ( );
			log.setID ( Integer.parseInt ( hmRecord.get ( "LOG_ID" ) ) );
			log.setDate ( hmRecord.get ( "LOG_DATE" ) );
			log.setMessage ( hmRecord.get ( "LOG_MESSAGE" ) );
			alLogs.add ( log );
			}
		return alLogs;
		}

	public static void makeBak ( )
		{
		CL_XMLFile.makeBak ( FILE );
		}
	}
