/*
 * Persists the conversion queue. toRecord flattens each CL_BeanVideo into a RECORD of string
 * fields, and selectAll rebuilds beans by parsing the numbers and booleans back. Every change
 * reads the whole file, edits the list and writes it all back while holding the CL_XMLFile class
 * lock, so concurrent edits from different threads do not overwrite each other. New IDs come from
 * CL_XMLFile.nextID, and CL_Videos3 reuses the same layout for its template file.
 */
package Application.Model;

import Bean.CL_BeanVideo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The conversion queue in XML/VIDEOS.XML, one RECORD per job in queue order.
 */
public class CL_Videos
	{
	private static final String FILE = "VIDEOS.XML";

	public static void addRecord ( CL_BeanVideo _video )
		{
		// Goes through the package-level overload, so VIDEOS.XML and VIDEOS3.XML get the same ID
		// rule and layout.
		addRecord ( FILE, _video );
		}

	/**
	 * Rewrites the record with the same ID.
	 */
	public static void updateRecord ( CL_BeanVideo _video )
		{
		synchronized ( CL_XMLFile.class )
			{
			ArrayList<LinkedHashMap<String, String>> alRecords = CL_XMLFile.read ( FILE );
			for ( int i = 0; i < alRecords.size ( ); i++ )
				{
				// IDs are compared as text, with the bean's int turned into its decimal string (7
				// becomes "7"). Every record with that ID is replaced, and the file is written
				// whatever the outcome.
				if ( alRecords.get ( i ).get ( "VID_ID" ).equals ( "" + _video.getID ( ) ) ) alRecords.set ( i, toRecord ( _video ) );
				}
			CL_XMLFile.write ( FILE, alRecords );
			}
		}

	public static void deleteRecord ( int _iID )
		{
		synchronized ( CL_XMLFile.class )
			{
			ArrayList<LinkedHashMap<String, String>> alRecords = CL_XMLFile.read ( FILE );
			// removeIf drops every record with that ID; an unknown ID leaves the list unchanged,
			// but the file is still rewritten.
			alRecords.removeIf ( hmRecord -> hmRecord.get ( "VID_ID" ).equals ( "" + _iID ) );
			CL_XMLFile.write ( FILE, alRecords );
			}
		}

	public static ArrayList<CL_BeanVideo> selectAll ( )
		{
		ArrayList<CL_BeanVideo> alVideos = new ArrayList<CL_BeanVideo> ( );
		for ( LinkedHashMap<String, String> hmRecord : CL_XMLFile.read ( FILE ) )
			{
			CL_BeanVideo video = new CL_BeanVideo ( );
			video.setID ( Integer.parseInt ( hmRecord.get ( "VID_ID" ) ) );
			video.setMode ( hmRecord.get ( "VID_MODE" ) );
			video.setIN1 ( hmRecord.get ( "VID_IN1" ) );
			video.setIN2 ( hmRecord.get ( "VID_IN2" ) );
			video.setOUT ( hmRecord.get ( "VID_OUT" ) );
			video.setPourcent ( hmRecord.get ( "VID_POURCENT" ) );
			// Integer.parseInt throws NumberFormatException on an empty or missing field, so each
			// numeric field must be present in every RECORD.
			video.setStatus ( Integer.parseInt ( hmRecord.get ( "VID_STATUS" ) ) );
			video.setSampleRate ( Integer.parseInt ( hmRecord.get ( "VID_SAMPLERATE" ) ) );
			video.setChannels ( Integer.parseInt ( hmRecord.get ( "VID_CHANNELS" ) ) );
			video.setWidth ( Integer.parseInt ( hmRecord.get ( "VID_WIDTH" ) ) );
			video.setHeight ( Integer.parseInt ( hmRecord.get ( "VID_HEIGHT" ) ) );
			// Boolean.parseBoolean gives false for anything but "true" (any case), including a
			// missing field.
			video.setIsImagesOnly ( Boolean.parseBoolean ( hmRecord.get ( "VID_IMAGESONLY" ) ) );
			video.setNumberOfImages ( Integer.parseInt ( hmRecord.get ( "VID_NUMBEROFIMAGES" ) ) );
			video.setIsTimeStampChanged ( Boolean.parseBoolean ( hmRecord.get ( "VID_TIMESTAMPCHANGED" ) ) );
			video.setStartHH ( Integer.parseInt ( hmRecord.get ( "VID_STARTHH" ) ) );
			video.setStartMM ( Integer.parseInt ( hmRecord.get ( "VID_STARTMM" ) ) );
			video.setStartSS ( Integer.parseInt ( hmRecord.get ( "VID_STARTSS" ) ) );
			video.setEndHH ( Integer.parseInt ( hmRecord.get ( "VID_ENDHH" ) ) );
			video.setEndMM ( Integer.parseInt ( hmRecord.get ( "VID_ENDMM" ) ) );
			video.setEndSS ( Integer.parseInt ( hmRecord.get ( "VID_ENDSS" ) ) );
			alVideos.add ( video );
			}
		return alVideos;
		}

	public static void makeBak ( )
		{
		CL_XMLFile.makeBak ( FILE );
		}

	/**
	 * Appends a job to the file _sFile under a new ID, which is also set on _video.
	 */
	static void addRecord ( String _sFile, CL_BeanVideo _video )
		{
		synchronized ( CL_XMLFile.class )
			{
			ArrayList<LinkedHashMap<String, String>> alRecords = CL_XMLFile.read ( _sFile );
			// The ID is set on the caller's bean before it is flattened, so the stored RECORD and
			// the bean agree; jobs 3 and 8 in the file give 9.
			_video.setID ( CL_XMLFile.nextID ( alRecords, "VID_ID" ) );
			alRecords.add ( toRecord ( _video ) );
			CL_XMLFile.write ( _sFile, alRecords );
			}
		}

	private static LinkedHashMap<String, String> toRecord ( CL_BeanVideo _video )
		{
		// The insertion order of this LinkedHashMap becomes the order of the child elements in the
		// written XML; every value is a string, with booleans as "true" or "false".
		LinkedHashMap<String, String> hmRecord = new LinkedHashMap<String, String> ( );
		hmRecord.put ( "VID_ID", "" + _video.getID ( ) );
		hmRecord.put ( "VID_MODE", _video.getMode ( ) );
		hmRecord.put ( "VID_IN1", _video.getIN1 ( ) );
		hmRecord.put ( "VID_IN2", _video.getIN2 ( ) );
		hmRecord.put ( "VID_OUT", _video.getOUT ( ) );
		hmRecord.put ( "VID_POURCENT", _video.getPourcent ( ) );
		hmRecord.put ( "VID_STATUS", "" + _video.getStatus ( ) );
		hmRecord.put ( "VID_SAMPLERATE", "" + _video.getSampleRate ( ) );
		hmRecord.put ( "VID_CHANNELS", "" + _video.getChannels ( ) );
		hmRecord.put ( "VID_WIDTH", "" + _video.getWidth ( ) );
		hmRecord.put ( "VID_HEIGHT", "" + _video.getHeight ( ) );
		hmRecord.put ( "VID_IMAGESONLY", "" + _video.isImagesOnly ( ) );
		hmRecord.put ( "VID_NUMBEROFIMAGES", "" + _video.getNumberOfImages ( ) );
		hmRecord.put ( "VID_TIMESTAMPCHANGED", "" + _video.isTimeStampChanged ( ) );
		hmRecord.put ( "VID_STARTHH", "" + _video.getStartHH ( ) );
		hmRecord.put ( "VID_STARTMM", "" + _video.getStartMM ( ) );
		hmRecord.put ( "VID_STARTSS", "" + _video.getStartSS ( ) );
		hmRecord.put ( "VID_ENDHH", "" + _video.getEndHH ( ) );
		hmRecord.put ( "VID_ENDMM", "" + _video.getEndMM ( ) );
		hmRecord.put ( "VID_ENDSS", "" + _video.getEndSS ( ) );
		return hmRecord;
		}
	}
