/*
 * Deletes matching plain files in one folder, without going into subfolders.
 */
package Util;

import java.io.File;

/**
 * File deletion helper.
 */
public class CL_Delete
	{
	/**
	 * Deletes the files of _sDirectory whose name ends with _sExtension (".jpg"); nothing when the
	 * directory does not exist.
	 */
	public static void deleteFilesWithExtension ( String _sDirectory, String _sExtension )
		{
		File[] files = new File ( _sDirectory ).listFiles ( );
		// listFiles gives null when the path is not a readable directory.
		if ( files == null ) return;
		for ( File file : files )
			{
			// endsWith is case-sensitive, so ".jpg" does not match "A.JPG".
			if ( file.isFile ( ) && file.getName ( ).endsWith ( _sExtension ) ) file.delete ( );
			}
		}
	}
