/*
 * Copies the entries of src/XML and src/Images into a new temporary folder with the same two
 * subfolders. It then makes that folder the program's data folder in English, so each test starts
 * from the shipped data and edits made by earlier tests are gone.
 */
package TestSupport;

import Application.CL_Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * A fresh copy of the shipped data folder (src/XML, src/Images) for one test, made the program's
 * data folder (the -p= argument) in English.
 */
public class CL_TestData
	{
	public static String prepare ( ) throws IOException
		{
		Path dir = Files.createTempDirectory ( "videoconverter" );
		for ( String sSub : new String[] { "XML", "Images" } )
			{
			Files.createDirectories ( dir.resolve ( sSub ) );
			try ( Stream<Path> files = Files.list ( new File ( "src/" + sSub ).toPath ( ) ) )
				{
				for ( Path file : ( Iterable<Path> ) files::iterator )
					Files.copy ( file, dir.resolve ( sSub ).resolve ( file.getFileName ( ) ), StandardCopyOption.REPLACE_EXISTING );
				}
			}
		CL_Application.DEFAULT_JAR = dir.toString ( );
		CL_Application.m_sLang = "EN";
		// The path ends in a separator, so callers append names such as
		// Upgrade/java_videoconverter_install.jar directly.
		return dir.toString ( ) + File.separator;
		}
	}
