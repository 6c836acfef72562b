/*
 * Looks up localized strings by numeric index in per-language XML files. titleByID returns the
 * fixed product name when the application language is "COR", and otherwise calls translateByID.
 * translateByID opens the file for the requested language and parses it into a DOM with external
 * entities and DTD loading turned off. It then walks the RECORD children of the root element.
 * Every call reads and parses the file again, since nothing is cached.
 */
package Application.Model;

import Application.CL_Application;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Translations implements CL_Constants
	{
	public static String titleByID ( int _iIndex, String _sLang )
		{
		// The branch tests the global application language, so _sLang only takes effect on the
		// translate path.
		if ( CL_Application.m_sLang.equals ( "COR" ) ) return SOFTWARE;
		else return translateByID ( _iIndex, _sLang );
		}
	
	public static String translateByID ( int _iIndex, String _sLang )
		{
		// With _sLang "FR" this becomes the default folder plus "XML/TRANSLATIONS_FR.XML".
		String XMLFILE = CL_Path.getDefault ( ) + "XML/TRANSLATIONS_" + _sLang + ".XML";
		
		boolean indexFound = false;
		
		FileInputStream fis = null;
		
		try
			{
			fis = new FileInputStream ( new File ( XMLFILE ) );
			
			InputSource src = new InputSource ( fis );
			DOMParser prsr = new DOMParser ( );

			// External entities and DTDs are never resolved
			prsr.setFeature ( "http://xml.org/sax/features/external-general-entities", false );
			prsr.setFeature ( "http://xml.org/sax/features/external-parameter-entities", false );
			prsr.setFeature ( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			
			// The decoding charset comes from the application's current language entry, not from
			// _sLang.
			src.setEncoding ( CL_Languages.selectByCode ( CL_Application.m_sLang ).getEncoding ( ) );
			prsr.parse ( src );
			
			Document doc = prsr.getDocument ( );
			
			NodeList translationChildren = doc.getDocumentElement ( ).getChildNodes ( );
			
			for ( int k = 0; k < translationChildren.getLength ( ); k++ )
				{
				if ( translationChildren.item ( k ).getNodeName ( ).equals ( "RECORD" ) )
					{
					Node recordNode = translationChildren.item ( k );
					NodeList recordChildren = recordNode.getChildNodes ( );
					
					// Reset for each record, so a TRA_INDEX match in one record never lets a later
					// record's TRA_TEXTE through.
					indexFound = false;
					for ( int l = 0; l < recordChildren.getLength ( ); l++ )
						{
						// The index is compared as text, so 12 matches only "12" exactly.
						// TRA_INDEX must come before TRA_TEXTE inside a record, because the text
						// is only taken once indexFound is true.
						if ( recordChildren.item ( l ).getNodeName ( ).equals ( "TRA_INDEX" )
							&& recordChildren.item ( l ).getTextContent ( ).equals ( _iIndex + "" ) )
							indexFound = true;

						if ( indexFound && recordChildren.item ( l ).getNodeName ( ).equals ( "TRA_TEXTE" ) )
							{
							// The stream is closed here because returning early skips the cleanup
							// at the end of the method.
							if ( fis != null )
								{
								try
									{
									fis.close ( );
									}
								catch ( Exception ee )
									{
									}
								fis = null;
								}

							return recordChildren.item ( l ).getTextContent ( );
							}
						}
					}
				}
			}
		catch ( Exception exception )
			{
			// Any failure, such as a missing file or a parse error, shows an error dialog naming
			// the file, then falls through to return null.
			CL_OptionPane.showMessageDialog ( null, exception.getMessage ( ) + " [" +
				new File ( XMLFILE ).getName ( ) + "]", "VideoConverter", JOptionPane.ERROR_MESSAGE );
			}

		if ( fis != null )
			{
			try
				{
				fis.close ( );
				}
			catch ( Exception ee )
				{
				}
			fis = null;
			}
		// Reached when no record matched or the file could not be read.
		return null;
		}
	}
