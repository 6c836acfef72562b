/*
 * Converts between the XML files and lists of ordered string maps, one map per RECORD. read parses
 * with DOM, write replaces the whole file with a new document, makeBak copies a file aside, and
 * nextID derives IDs from the records passed in. read and write are static synchronized, so they
 * take the same class monitor the stores hold around their read-modify-write blocks, and a thread
 * that already holds it can enter them again.
 */
package Application.Model;

import Util.CL_Path;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The XML stores under CL_Path.getDefault()+"XML/": a root element holding one RECORD element
 * per entry, each with one child element per field, as in the translation files. The stores
 * lock on this class around every read-modify-write, since the conversion threads write too.
 */
class CL_XMLFile
	{
	static File getFile ( String _sName )
		{
		return new File ( CL_Path.getDefault ( ) + "XML/" + _sName );
		}

	/**
	 * The records in file order, each field by its element name. A missing file has none.
	 */
	static synchronized ArrayList<LinkedHashMap<String, String>> read ( String _sName )
		{
		ArrayList<LinkedHashMap<String, String>> alRecords = new ArrayList<LinkedHashMap<String, String>> ( );
		File file = getFile ( _sName );
		// A missing file reads as empty, so the first write creates it; a file that exists but
		// does not parse throws instead.
		if ( !file.exists ( ) ) return alRecords;
		try
			{
			Document doc = DocumentBuilderFactory.newInstance ( ).newDocumentBuilder ( ).parse ( file );
			NodeList records = doc.getDocumentElement ( ).getChildNodes ( );
			for ( int k = 0; k < records.getLength ( ); k++ )
				{
				// Only children named RECORD count; whitespace text nodes from the indented output
				// and any other elements are skipped.
				if ( !records.item ( k ).getNodeName ( ).equals ( "RECORD" ) ) continue;
				LinkedHashMap<String, String> hmRecord = new LinkedHashMap<String, String> ( );
				NodeList fields = records.item ( k ).getChildNodes ( );
				for ( int l = 0; l < fields.getLength ( ); l++ )
					{
					// Text between fields is skipped; a field name that repeats keeps its last
					// value, because put replaces the earlier one.
					if ( fields.item ( l ).getNodeType ( ) == Node.ELEMENT_NODE )
						hmRecord.put ( fields.item ( l ).getNodeName ( ), fields.item ( l ).getTextContent ( ) );
					}
				alRecords.add ( hmRecord );
				}
			}
		catch ( Exception e )
			{
			// Checked parser and I/O errors become unchecked, with the file name added to the
			// message so callers can see which store failed.
			throw new RuntimeException ( e.getMessage ( ) + " [" + _sName + "]", e );
			}
		return alRecords;
		}

	static synchronized void write ( String _sName, ArrayList<LinkedHashMap<String, String>> _alRecords )
		{
		try
			{
			Document doc = DocumentBuilderFactory.newInstance ( ).newDocumentBuilder ( ).newDocument ( );
			// The root element is named after the text before the first dot, so "VIDEOS.XML" gives
			// VIDEOS; a name without a dot makes substring throw.
			Element root = doc.createElement ( _sName.substring ( 0, _sName.indexOf ( '.' ) ) );
			doc.appendChild ( root );
			for ( LinkedHashMap<String, String> hmRecord : _alRecords )
				{
				Element record = doc.createElement ( "RECORD" );
				for ( String sField : hmRecord.keySet ( ) )
					{
					Element field = doc.createElement ( sField );
					field.setTextContent ( hmRecord.get ( sField ) );
					record.appendChild ( field );
					}
				root.appendChild ( record );
				}
			Transformer transformer = TransformerFactory.newInstance ( ).newTransformer ( );
			transformer.setOutputProperty ( OutputKeys.ENCODING, "UTF-8" );
			transformer.setOutputProperty ( OutputKeys.INDENT, "yes" );
			// Creates the XML folder on the first write, so a store can be written before any file
			// exists.
			getFile ( _sName ).getParentFile ( ).mkdirs ( );
			transformer.transform ( new DOMSource ( doc ), new StreamResult ( getFile ( _sName ) ) );
			}
		catch ( Exception e )
			{
			throw new RuntimeException ( e.getMessage ( ) + " [" + _sName + "]", e );
			}
		}

	/**
	 * Keeps a copy of the file as XML/<NAME>.BAK.
	 */
	static void makeBak ( String _sName )
		{
		File file = getFile ( _sName );
		if ( !file.exists ( ) ) return;
		try
			{
			// "LOGS.XML" is copied to XML/LOGS.BAK, replacing any older copy; errors are only
			// printed, never thrown.
			Files.copy ( file.toPath ( ), getFile ( _sName.substring ( 0, _sName.indexOf ( '.' ) ) + ".BAK" ).toPath ( ),
				StandardCopyOption.REPLACE_EXISTING );
			}
		catch ( Exception e )
			{
			e.printStackTrace ( );
			}
		}

	/**
	 * The next free ID of the records' field _sIdField.
	 */
	static int nextID ( ArrayList<LinkedHashMap<String, String>> _alRecords, String _sIdField )
		{
		int iMax = 0;
		for ( LinkedHashMap<String, String> hmRecord : _alRecords )
			iMax = Math.max ( iMax, Integer.parseInt ( hmRecord.get ( _sIdField ) ) );
		return iMax + 1;
		}
	}
