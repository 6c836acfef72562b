/*
 * Small file helpers: the extension in the form CL_Filter compares it, and a copy that reports
 * failure as false.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class CL_File
	{
	/**
	 * The extension without the dot, or null when the name has no dot.
	 */
	public static String getExtension ( File _file )
		{
		String sName = _file.getName ( );
		int i = sName.lastIndexOf ( '.' );
		// The last dot counts: "a.tar.gz" gives "gz", "name." gives "" and ".profile" gives
		// "profile".
		return i < 0 ? null : sName.substring ( i + 1 );
		}

	/**
	 * Copies _src over _dst; false when the copy failed.
	 */
	public static boolean copy ( File _src, File _dst )
		{
		try
			{
			// An existing _dst is overwritten; on failure the stack trace is printed before false
			// is returned.
			Files.copy ( _src.toPath ( ), _dst.toPath ( ), StandardCopyOption.REPLACE_EXISTING );
			return true;
			}
		catch ( IOException e )
			{
			e.printStackTrace ( );
			return false;
			}
		}
	}
