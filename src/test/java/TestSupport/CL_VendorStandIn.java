/*
 * Sets up the JVM to reach the local vendor server and answers the program's dialogs from the test
 * thread. prepare writes the key stores first, then sets the hosts file, trust store, its password
 * and a temporary preferences root, each only when not already set, so a value given on the
 * command line wins. answerNextMessage polls the open windows for a showing option pane and closes
 * it with YES, using findAll to search nested containers.
 */
package TestSupport;

import Server.CL_VendorServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The JVM settings the program runs with against the vendor stand-in (when the Surefire argLine
 * has not set them; before the first name lookup and HTTPS connection of the JVM), and the answer
 * to the next option pane the program opens.
 */
public class CL_VendorStandIn
	{
	public static void prepare ( ) throws Exception
		{
		// Runs first so the file named by javax.net.ssl.trustStore exists when the first HTTPS
		// connection loads it.
		CL_VendorServer.makeKeyStores ( );
		setIfAbsent ( "jdk.net.hosts.file", "stubs/hosts" );
		setIfAbsent ( "javax.net.ssl.trustStore", CL_VendorServer.TRUSTSTORE );
		setIfAbsent ( "javax.net.ssl.trustStorePassword", CL_VendorServer.PASSWORD );
		setIfAbsent ( "java.util.prefs.userRoot", Files.createTempDirectory ( "prefs" ).toString ( ) );
		}

	private static void setIfAbsent ( String _sKey, String _sValue )
		{
		if ( System.getProperty ( _sKey ) == null ) System.setProperty ( _sKey, _sValue );
		}

	/**
	 * Waits for the next option pane, answers YES (OK) and returns its message text.
	 */
	public static String answerNextMessage ( ) throws Exception
		{
		// Polls up to 300 times, 100 ms apart, so for about 30 seconds before failing.
		for ( int i = 0; i < 300; i++ )
			{
			for ( Window w : Window.getWindows ( ) )
				{
				List<JOptionPane> panes = w instanceof JDialog && w.isShowing ( ) ? findAll ( w, JOptionPane.class ) : List.of ( );
				if ( ! panes.isEmpty ( ) )
					{
					JOptionPane pane = panes.get ( 0 );
					Object message = pane.getMessage ( );
					// Setting the value on the event dispatch thread closes a dialog made by
					// JOptionPane and lets the program's waiting call return YES_OPTION; the
					// message was read before this.
					SwingUtilities.invokeAndWait ( ( ) -> pane.setValue ( JOptionPane.YES_OPTION ) );
					// A JLabel message gives its text; any other message gives String.valueOf, so
					// a plain String comes back unchanged.
					return message instanceof JLabel ? ( ( JLabel ) message ).getText ( ) : String.valueOf ( message );
					}
				}
			Thread.sleep ( 100 );
			}
		throw new AssertionError ( "no message shown" );
		}

	/**
	 * The components of that type inside _parent, in layout order.
	 */
	public static <T> List<T> findAll ( Container _parent, Class<T> _type )
		{
		List<T> found = new ArrayList<T> ( );
		for ( Component c : _parent.getComponents ( ) )
			{
			// A matching component is not searched further, so components of the same type nested
			// inside it are not listed.
			if ( _type.isInstance ( c ) ) found.add ( _type.cast ( c ) );
			else if ( c instanceof Container ) found.addAll ( findAll ( ( Container ) c, _type ) );
			}
		return found;
		}
	}
