/*
 * Runs CL_Application.initialize on its own thread, because it blocks on the modal start language
 * dialog. The test thread works that dialog through the event queue. The helpers poll the open
 * windows and search component trees. The first test picks a language and waits for a controller.
 * The second plants an XMLNEW folder with changed templates and checks what the start kept, added,
 * dropped and backed up.
 */
package Application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Parameters;
import Application.Model.CL_Videos;

import Bean.CL_BeanVideo;

import Options.CL_StartLangDialog;

import TestSupport.CL_TestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start-up chain: the first start's language choice and the migration of an update's XMLNEW
 * templates.
 */
public class CL_ApplicationTest
	{
	/**
	 * Depth-first: a matching component wins before its own children are searched, and the first
	 * match in getComponents order is returned; null when nothing matches.
	 */
	static < T extends Component > T find ( Container _container, Class<T> _type, Predicate<T> _test )
		{
		for ( Component component : _container.getComponents ( ) )
			{
			if ( _type.isInstance ( component ) && _test.test ( _type.cast ( component ) ) ) return _type.cast ( component );
			if ( component instanceof Container )
				{
				T found = find ( ( Container ) component, _type, _test );
				if ( found != null ) return found;
				}
			}
		return null;
		}

	/**
	 * Polls every 100 ms, up to 300 times (about 30 s), then fails the test with "timed out" when
	 * the supplier still gives null.
	 */
	static < T > T waitFor ( Supplier<T> _supplier ) throws InterruptedException
		{
		for ( int i = 0; i < 300; i++ )
			{
			T value = _supplier.get ( );
			if ( value != null ) return value;
			Thread.sleep ( 100 );
			}
		throw new AssertionError ( "timed out" );
		}

	static CL_StartLangDialog startLangDialog ( )
		{
		// isShowing skips a dialog that is built but not yet, or no longer, on screen.
		for ( Window window : Window.getWindows ( ) )
			if ( window instanceof CL_StartLangDialog && window.isShowing ( ) ) return ( CL_StartLangDialog ) window;
		return null;
		}

	@Test
	public void firstStartStoresTheChosenLanguageAndStarts ( ) throws Exception
		{
		CL_TestData.prepare ( );
		// Cleared so the waitFor below succeeds only once initialize has set a new controller.
		CL_Application.m_controller = null;
		// On a separate thread because initialize blocks while the language dialog is open.
		new Thread ( ( ) -> new CL_Application ( ).initialize ( ) ).start ( );
		CL_StartLangDialog dialog = waitFor ( CL_ApplicationTest::startLangDialog );
		// Swing components are changed on the event thread; the combo is the dialog's first
		// JComboBox, and OK is found by its text.
		SwingUtilities.invokeLater ( ( ) ->
			{
			find ( dialog.getContentPane ( ), JComboBox.class, combo -> true ).setSelectedItem ( "Français" );
			find ( dialog.getContentPane ( ), JButton.class, button -> "OK".equals ( button.getText ( ) ) ).doClick ( );
			} );
		waitFor ( ( ) -> CL_Application.m_controller );
		// The chosen language is both saved and made current, and FIRSTSTART turns off.
		assertEquals ( "FR", CL_Parameters.get ( "LANG" ) );
		assertEquals ( "FR", CL_Application.m_sLang );
		assertEquals ( "false", CL_Parameters.get ( "FIRSTSTART" ) );
		// Closing the licence dialog lets it show the main window: close that too.
		for ( int i = 0; i < 2; i++ )
			{
			// Every window is disposed, whatever opened it; the second round catches the window
			// that the first round caused to appear.
			for ( Window window : Window.getWindows ( ) )
				SwingUtilities.invokeLater ( window::dispose );
			Thread.sleep ( 1000 );
			}
		}

	@Test
	public void anUpdateKeepsTheOldValuesAndJobs ( ) throws Exception
		{
		String sData = CL_TestData.prepare ( );
		Path xmlNew = Files.createDirectories ( new File ( sData + "XMLNEW" ).toPath ( ) );
		// The new template is the current PARAMETERS.XML plus a NEWPARAM record, inserted before
		// the closing tag.
		Files.writeString ( xmlNew.resolve ( "PARAMETERS.XML" ), Files.readString ( Path.of ( sData + "XML/PARAMETERS.XML" ) )
			.replace ( "</PARAMETERS>", "<RECORD><PAR_NAME>NEWPARAM</PAR_NAME><PAR_VALUE>new</PAR_VALUE></RECORD></PARAMETERS>" ) );
		Files.copy ( Path.of ( sData + "XML/VIDEOS.XML" ), xmlNew.resolve ( "VIDEOS.XML" ) );
		// Values in the current store before the start: CAA_OUT must survive, while OLDPARAM
		// exists only here and must be dropped.
		CL_Parameters.set ( "CAA_OUT", "/music/old.mp3" );
		CL_Parameters.set ( "OLDPARAM", "dropped" );
		CL_BeanVideo video = new CL_BeanVideo ( );
		video.setMode ( "A>A" );
		video.setIN1 ( "/music/old.wav" );
		CL_Videos.addRecord ( video );

		new Thread ( ( ) -> new CL_Application ( ).initialize ( ) ).start ( );
		CL_StartLangDialog dialog = waitFor ( CL_ApplicationTest::startLangDialog );
		// invokeAndWait ensures the dialog is gone before the checks, which expect the migration
		// to be complete by the time the dialog showed.
		SwingUtilities.invokeAndWait ( dialog::dispose );

		assertEquals ( "/music/old.mp3", CL_Parameters.get ( "CAA_OUT" ) );
		assertEquals ( "new", CL_Parameters.get ( "NEWPARAM" ) );
		assertEquals ( "", CL_Parameters.get ( "OLDPARAM" ) );
		// The old file is kept as PARAMETERS.BAK and still holds the dropped name.
		assertTrue ( Files.readString ( Path.of ( sData + "XML/PARAMETERS.BAK" ) ).contains ( "OLDPARAM" ) );
		assertEquals ( "/music/old.wav", CL_Videos.selectAll ( ).get ( 0 ).getIN1 ( ) );
		// The XMLNEW folder is removed once it has been merged.
		assertFalse ( new File ( sData + "XMLNEW" ).exists ( ) );
		}
	}
