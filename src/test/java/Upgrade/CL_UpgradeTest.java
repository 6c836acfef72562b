/*
 * Runs the upgrade check end to end over HTTPS and unit-tests the version comparison. Before each
 * test a fresh data folder and a fresh served folder are made and the server is started on them;
 * afterwards the server is stopped, so no test sees an installer downloaded by another.
 * checkVersion writes the served version, starts the check thread, answers its dialog and waits
 * for the thread to end.
 */
package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Server.CL_VendorServer;

import TestSupport.CL_TestData;
import TestSupport.CL_VendorStandIn;

import com.sun.net.httpserver.HttpsServer;

import java.io.FilePermission;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The toolbar's version check against the vendor stand-in, and the version comparison.
 */
class CL_UpgradeTest
	{
	/**
	 * Static, as CL_TestData.prepare also sets the program's static data folder; each test
	 * overwrites it.
	 */
	private static String m_sData;
	private Path m_www;
	private HttpsServer m_server;

	@BeforeAll
	static void prepare ( ) throws Exception
		{
		CL_VendorStandIn.prepare ( );
		}

	@BeforeEach
	void serve ( ) throws Exception
		{
		m_sData = CL_TestData.prepare ( );
		m_www = Files.createTempDirectory ( "vendor" );
		Files.createDirectories ( m_www.resolve ( "UPGRADE" ) );
		Files.createDirectories ( m_www.resolve ( "DOWNLOADS" ) );
		// 100000 zero bytes; only the size matters, as the download test compares it.
		Files.write ( m_www.resolve ( "DOWNLOADS/java_videoconverter_install.jar" ), new byte[100000] );
		m_server = CL_VendorServer.start ( m_www.toString ( ) );
		}

	@AfterEach
	void stop ( )
		{
		m_server.stop ( 0 );
		}

	/**
	 * The toolbar's "last version" action, answering YES to its question; the program's
	 * System.exit and the opening of the installer are refused (the thread's catch ends it).
	 */
	private String checkVersion ( String _sServed ) throws Exception
		{
		Files.writeString ( m_www.resolve ( "UPGRADE/videoconverter.txt" ), _sServed );
		System.setSecurityManager ( new SecurityManager ( )
			{
			@Override
			public void checkPermission ( Permission _p )
				{
				// Only exiting the JVM and executing a file are refused; every other permission
				// passes, so the check can still connect, read and write files.
				if ( _p.getName ( ).startsWith ( "exitVM" ) || _p instanceof FilePermission && _p.getActions ( ).contains ( "execute" ) ) throw new SecurityException ( _p.toString ( ) );
				}
			} );
		try
			{
			// Nothing here calls start, so the dialog that answerNextMessage waits for must come
			// from a thread the constructor has already started.
			CL_AutomaticUpgradeThread thread = new CL_AutomaticUpgradeThread ( false );
			String sMessage = CL_VendorStandIn.answerNextMessage ( );
			// Waits up to 20 s; a thread still running afterwards fails the test.
			thread.join ( 20000 );
			assertFalse ( thread.isAlive ( ) );
			return sMessage;
			}
		finally
			{
			// Cleared in finally, so a failed assertion does not leave exits refused for later
			// tests.
			System.setSecurityManager ( null );
			}
		}

	@Test
	void higherVersionIsOfferedAndTheInstallerDownloaded ( ) throws Exception
		{
		// 2026.10.1 is expected to count as higher than the program's version: message 43, the
		// installer copied into the data folder's Upgrade folder, and the version stored as
		// AUTOMATICVERSION.
		assertEquals ( CL_Translations.translateByID ( 43, "EN" ), checkVersion ( "2026.10.1\n" ) );
		assertEquals ( 100000, Files.size ( Path.of ( m_sData + "Upgrade/java_videoconverter_install.jar" ) ) );
		assertEquals ( "2026.10.1", CL_Parameters.get ( "AUTOMATICVERSION" ) );
		}

	@Test
	void sameVersionSaysThereIsNone ( ) throws Exception
		{
		// Serving the program's own version gives message 45 and no download.
		assertEquals ( CL_Translations.translateByID ( 45, "EN" ), checkVersion ( CL_Constants.VERSION ) );
		assertFalse ( Files.exists ( Path.of ( m_sData + "Upgrade/java_videoconverter_install.jar" ) ) );
		}

	@Test
	void versionsCompareAsNumbers ( ) throws Exception
		{
		Path file = Files.createTempFile ( "version", ".txt" );
		// Against 2026.5.20: 2026.10.1 is higher because 10 > 5 as numbers though "10" < "5" as
		// text; 2026.6 is higher with fewer parts; 2027 wins on its first part; 2026.5.20.0 and
		// 2026.5.x are not higher.
		String[][] cases = { { "2026.10.1", "true" }, { "2026.5.3", "false" }, { "2026.6", "true" }, { "2026.5.20.0", "false" }, { "2027", "true" }, { "2026.5.x", "false" } };
		for ( String[] c : cases )
			{
			// Spaces around the version and a notes line after it must not change the result;
			// VERSIONUPGRADE must hold the trimmed first line, as the next assertion checks.
			Files.writeString ( file, "  " + c[0] + "  \nnotes\n" );
			assertEquals ( Boolean.parseBoolean ( c[1] ), CL_UpgradeSoftwares.versionIsHigher ( file.toString ( ), "2026.5.20" ), c[0] );
			assertEquals ( c[0], CL_UpgradeSoftwares.VERSIONUPGRADE );
			}
		}
	}
