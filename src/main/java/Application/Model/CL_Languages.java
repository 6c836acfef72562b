/*
 * Loads the language list from LANGUAGES.XML through CL_XMLFile.read and turns each RECORD into a
 * CL_BeanLanguage; selectByCode searches that list. Every call rereads the file, so changes to it
 * show at once.
 */
package Application.Model;

import Bean.CL_BeanLanguage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The languages in XML/LANGUAGES.XML: fields LAN_CODE, LAN_NAME and LAN_ENCODING (the encoding
 * of XML/TRANSLATIONS_<LAN_CODE>.XML).
 */
public class CL_Languages
	{
	/**
	 * Keeps file order; a field missing from a RECORD reaches the bean as null, since
	 * LinkedHashMap.get returns null for an absent key.
	 */
	public static ArrayList<CL_BeanLanguage> selectAll ( )
		{
		ArrayList<CL_BeanLanguage> alLanguages = new ArrayList<CL_BeanLanguage> ( );
		for ( LinkedHashMap<String, String> hmRecord : CL_XMLFile.read ( "LANGUAGES.XML" ) )
			{
			CL_BeanLanguage language = new CL_BeanLanguage ( );
			language.setCode ( hmRecord.get ( "LAN_CODE" ) );
			language.setName ( hmRecord.get ( "LAN_NAME" ) );
			language.setEncoding ( hmRecord.get ( "LAN_ENCODING" ) );
			alLanguages.add ( language );
			}
		return alLanguages;
		}

	/**
	 * The language with this code, or null.
	 */
	public static CL_BeanLanguage selectByCode ( String _sCode )
		{
		for ( CL_BeanLanguage language : selectAll ( ) )
			{
			// The first match wins when codes repeat; a null _sCode matches nothing, so the result
			// is null.
			if ( language.getCode ( ).equals ( _sCode ) ) return language;
			}
		return null;
		}
	}
