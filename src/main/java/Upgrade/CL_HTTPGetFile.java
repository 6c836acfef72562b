/*
 * Blocking download helpers: getFile opens the connection through connect, which also makes the
 * target's folder, then streams the body into the file, overwriting any existing one.
 */
package Upgrade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a URL to a local file (its folder is made when missing).
 */
public class CL_HTTPGetFile
{
	public static boolean getFile(String _sURL, String _sPath)
	{
		try
		{
			// Made absolute so getParentFile in connect finds a folder even for a bare file name.
			File file = new File(_sPath).getAbsoluteFile();
			try (InputStream in = connect(_sURL, file).getInputStream())
			{
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		}
		catch (IOException e)
		{
			// Any I/O failure, a timeout included, is reported only as false.
			return false;
		}
	}

	/**
	 * Opens the URL for a download into _file, whose folder is made when missing.
	 */
	static URLConnection connect(String _sURL, File _file) throws IOException
	{
		_file.getParentFile().mkdirs();
		URLConnection con = URI.create(_sURL).toURL().openConnection();
		// Connect within 5 s and fail a read that stalls for more than 10 s; the default of 0
		// would wait forever on a dead host.
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		return con;
	}
}
