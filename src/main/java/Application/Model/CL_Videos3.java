/*
 * Clears the queue template VIDEOS3.XML or appends jobs to it with CL_Videos' record layout and ID
 * rule, so after a clear the carried-over jobs are numbered from 1.
 */
package Application.Model;

import Bean.CL_BeanVideo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The queue template in XML/VIDEOS3.XML, into which CL_Application carries the old jobs when an
 * update ships a new VIDEOS.XML.
 */
public class CL_Videos3
	{
	private static final String FILE = "VIDEOS3.XML";

	public static void deleteAll ( )
		{
		CL_XMLFile.write ( FILE, new ArrayList<LinkedHashMap<String, String>> ( ) );
		}

	public static void addRecord ( CL_BeanVideo _video )
		{
		CL_Videos.addRecord ( FILE, _video );
		}
	}
