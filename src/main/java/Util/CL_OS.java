/*
 * Starts the platform's own power-off command.
 */
package Util;

import java.io.IOException;

/**
 * Operating-system helper.
 */
public class CL_OS
	{
	/**
	 * Shuts the computer down with the system's own command (found on the PATH).
	 */
	public static void shutdown ( )
		{
		// Windows gets shutdown -s -t 0; every other system gets shutdown -h now, both acting at
		// once.
		String[] sCommand = System.getProperty ( "os.name" ).startsWith ( "Windows" ) ? new String[] { "shutdown", "-s", "-t", "0" } : new String[] { "shutdown", "-h", "now" };
		try
			{
			// Started without waiting, so only a failure to start is seen, and that is printed.
			new ProcessBuilder ( sCommand ).start ( );
			}
		catch ( IOException e )
			{
			e.printStackTrace ( );
			}
		}
	}
