/*
 * Gives the data base directory, always ending in a separator, so callers can append "XML/"
 * directly.
 */
package Util;

import Application.CL_Application;

import java.io.File;

/**
 * Base directory of the program's data (XML/, Images/, Upgrade/): the -p= argument, or the
 * working directory.
 */
public class CL_Path
	{
	public static String getDefault ( )
		{
		String sPath = CL_Application.DEFAULT_JAR;
		// Either separator counts, so "/data" becomes "/data/" on Linux, and a path that already
		// ends in a slash is not doubled.
		if ( sPath.endsWith ( "/" ) || sPath.endsWith ( File.separator ) ) return sPath;
		return sPath + File.separator;
		}
	}
