/*
 * Runs registration through CL_LicenceDialog on a thread of its own, the way the application's
 * start does. The test thread finds the dialog among the open windows, fills in name and licence,
 * clicks Register and reads the message shown through CL_VendorStandIn.answerNextMessage.
 * CL_VendorServer.start provides an HTTPS server, and answer swaps its /install.aspx handler for
 * one that returns a chosen body and captures the query. Registry keys, the licence flag and BASE
 * are reset before each test. After each test the server is stopped, any open licence dialog is
 * disposed and the start thread is joined.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP2;

import Server.CL_VendorServer;

import TestSupport.CL_TestData;
import TestSupport.CL_VendorStandIn;

import Util.CL_CryptoAES;

import com.sun.net.httpserver.HttpsServer;

import java.awt.Window;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Registration through the licence dialog against the vendor stand-in, and the answers of the
 * licence server as CL_IP2 records them.
 */
class CL_LicenceTest
	{
	/**
	 * Shared by all tests. It is hidden before each one so that a test can check that Continue
	 * makes it visible.
	 */
	private static CL_Controller m_controller;
	private HttpsServer m_server;
	private Thread m_start;

	@BeforeAll
	static void prepare ( ) throws Exception
		{
		CL_VendorStandIn.prepare ( );
		CL_TestData.prepare ( );
		m_controller = new CL_Controller ( new CL_Application ( ) );
		}

	@AfterAll
	static void forget ( )
		{
		// Clears stored keys after the class, so later test classes do not start registered.
		CL_RegistryUser.resetKEYS ( );
		}

	@BeforeEach
	void reset ( )
		{
		CL_RegistryUser.resetKEYS ( );
		CL_RegistryUser.isLicenceOK = false;
		CL_Parameters.set ( "BASE", "" );
		m_controller.setVisible ( false );
		}

	@AfterEach
	void stop ( ) throws Exception
		{
		if ( m_server != null ) m_server.stop ( 0 );
		// Any licence dialog still open is disposed on the event thread before the start thread is
		// joined, with a limit of 10 s.
		for ( Window w : Window.getWindows ( ) ) if ( w instanceof CL_LicenceDialog ) SwingUtilities.invokeAndWait ( w::dispose );
		if ( m_start != null ) m_start.join ( 10000 );
		}

	private void startServer ( ) throws Exception
		{
		// Uses a new temporary directory each time the server starts.
		m_server = CL_VendorServer.start ( Files.createTempDirectory ( "vendor" ).toString ( ) );
		}

	/** Replaces the stand-in's refusal by _sAnswer; the query received goes to _sQuery[0]. */
	private void answer ( String _sAnswer, String[] _sQuery )
		{
		// The old handler must be removed first, because HttpServer.createContext throws
		// IllegalArgumentException for a path that is already bound.
		m_server.removeContext ( "/install.aspx" );
		m_server.createContext ( "/install.aspx", ex ->
			{
			// The raw query keeps its percent-encoding, so it can be compared as sent.
			_sQuery[0] = ex.getRequestURI ( ).getRawQuery ( );
			// The length is counted in characters. That equals the byte count for the plain ASCII
			// answers used here.
			ex.sendResponseHeaders ( 200, _sAnswer.length ( ) );
			try ( OutputStream out = ex.getResponseBody ( ) ) { out.write ( _sAnswer.getBytes ( ) ); }
			} );
		}

	/** CL_Application.start()'s last step, then Register with a name and licence: the message shown. */
	private CL_LicenceDialog register ( ) throws Exception
		{
		// start returns only after the dialog is left (Continue, then join), so it runs off the
		// test thread, which has to find and fill the dialog meanwhile.
		m_start = new Thread ( ( ) -> new CL_LicenceDialog ( m_controller ).start ( ) );
		m_start.start ( );
		CL_LicenceDialog dlg = null;
		// Polls for up to 10 s. If no dialog shows, dlg stays null and the search below fails.
		for ( int i = 0; i < 100 && dlg == null; i++, Thread.sleep ( 100 ) )
			for ( Window w : Window.getWindows ( ) ) if ( w instanceof CL_LicenceDialog && w.isShowing ( ) ) dlg = ( CL_LicenceDialog ) w;
		List<JTextField> fields = CL_VendorStandIn.findAll ( dlg, JTextField.class );
		// Register is the first button in the dialog, and Continue is the second.
		JButton btnRegister = CL_VendorStandIn.findAll ( dlg, JButton.class ).get ( 0 );
		SwingUtilities.invokeAndWait ( ( ) -> { fields.get ( 0 ).setText ( "Jean Dupont" ); fields.get ( 1 ).setText ( "AB/12" ); } );
		// invokeLater keeps the test thread free to call answerNextMessage while the click is
		// still being handled.
		SwingUtilities.invokeLater ( btnRegister::doClick );
		return dlg;
		}

	private static String translate ( int _iID )
		{
		return CL_Translations.translateByID ( _iID, "EN" );
		}

	@Test
	void registerIsRefusedAndTheTrialGoesOn ( ) throws Exception
		{
		startServer ( );
		CL_LicenceDialog dlg = register ( );
		assertEquals ( translate ( 24 ), CL_VendorStandIn.answerNextMessage ( ) );
		assertTrue ( dlg.isShowing ( ) );
		assertEquals ( "Jean Dupont", CL_VendorStandIn.findAll ( dlg, JTextField.class ).get ( 0 ).getText ( ) );
		assertFalse ( CL_RegistryUser.isLicenceOK );
		// A refused registration leaves the name empty and the dialog open with what was typed.
		assertEquals ( "", CL_RegistryUser.getName ( ) );
		// Continue: the main window opens in trial
		SwingUtilities.invokeLater ( CL_VendorStandIn.findAll ( dlg, JButton.class ).get ( 1 )::doClick );
		// start returns once Continue is clicked, and by then the main window has been made
		// visible.
		m_start.join ( 10000 );
		assertTrue ( m_controller.isVisible ( ) );
		assertFalse ( CL_RegistryUser.isLicenceOK );
		}

	@Test
	void registerWithoutServerSaysNoConnection ( ) throws Exception
		{
		// startServer is not called, so nothing answers and translation 23 is shown.
		register ( );
		assertEquals ( translate ( 23 ), CL_VendorStandIn.answerNextMessage ( ) );
		assertFalse ( CL_RegistryUser.isLicenceOK );
		assertEquals ( "", CL_RegistryUser.getName ( ) );
		}

	@Test
	void unreadableBaseGivesTheParseErrorThatResetsIt ( )
		{
		// initialize() catches only ParseException: an unset or foreign BASE must end there
		for ( String sBase : new String[] { "", "20260101", "abc%" } )
			assertThrows ( ParseException.class, ( ) -> CL_Constants.DATEFORMATyyyyMMdd.parse ( CL_CryptoAES.decrypt ( sBase ) ) );
		}

	@Test
	void verifySendsTheQueryAndRecordsOneAnswer ( ) throws Exception
		{
		startServer ( );
		String[] sQuery = new String[1];
		// The same server answers each value in turn, with the handler replaced each time.
		for ( String sAnswer : new String[] { "NOTOK", "EXPIRED", "DEPRECATED", "BUSY" } )
			{
			answer ( sAnswer + "\n", sQuery );
			CL_IP2.verify ( "Jean Dupont", "AB/12" );
			// Form encoding turns the space in the name into + and the slash in the licence into
			// %2F.
			assertEquals ( "software=VideoConverter&name=Jean+Dupont&licence=AB%2F12&version=" + CL_Constants.VERSION, sQuery[0] );
			// Each of the first three answers sets exactly its own flag. BUSY sets none, and
			// isNotConnected stays false because the server did answer.
			assertEquals ( List.of ( sAnswer.equals ( "NOTOK" ), sAnswer.equals ( "EXPIRED" ), sAnswer.equals ( "DEPRECATED" ), false ),
					List.of ( CL_IP2.isNotOK ( ), CL_IP2.isExpired ( ), CL_IP2.isDeprecated ( ), CL_IP2.isNotConnected ( ) ), sAnswer );
			}
		}
	}
