/*
 * Drives each dialog the way a user would, but reaches its private widgets by reflection. field
 * reads a member by name, type sets a text field and calls its focus-lost listeners, and clicks
 * run on the event thread through edt and onEdt. One main window, s_controller, is built in
 * BeforeAll and shared by every test. CL_Videos, CL_Logs and CL_Parameters keep their contents
 * from test to test, so checks compare the store size before and after an action rather than
 * absolute counts. The media here last one second, which is why A>A jobs come out with EndSS 1.
 */
package Dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Logs;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;

import Bean.CL_BeanVideo;

import TestSupport.CL_TestData;
import TestSupport.CL_VendorStandIn;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each toolbar dialog as the main window builds it: the fields fill from the input, Add queues
 * one job that the table shows; a wrong field turns red and queues nothing; the directory dialog
 * walks sub-folders only when ticked; Delete, Reset and the logs button of the main window.
 */
public class CL_DialogsTest
	{
	static String s_sDir;
	static String s_sAudio;
	static String s_sVideo;
	/**
	 * Never made visible. It is built on the event thread before the tests and disposed there
	 * after them.
	 */
	static CL_Controller s_controller;

	/**
	 * Lets lambdas that return nothing and throw checked exceptions go through onEdt.
	 */
	interface Step { void run ( ) throws Exception; }

	static void edt ( Step _step ) throws Exception
		{
		onEdt ( ( ) -> { _step.run ( ); return null; } );
		}

	/**
	 * Runs on the event thread, as a user's actions do.
	 */
	static <T> T onEdt ( Callable<T> _step ) throws Exception
		{
		// Slot 0 receives the result and slot 1 any Exception thrown on the event thread, which is
		// then rethrown on the calling thread. Errors such as a failed assertion are not caught
		// here; invokeAndWait reports them wrapped in InvocationTargetException.
		Object[] o = new Object[2];
		SwingUtilities.invokeAndWait ( ( ) -> { try { o[0] = _step.call ( ); } catch ( Exception ex ) { o[1] = ex; } } );
		if ( o[1] != null ) throw ( Exception ) o[1];
		// Unchecked cast. A wrong T fails with ClassCastException where the caller assigns the
		// result.
		@SuppressWarnings ( "unchecked" ) T t = ( T ) o[0];
		return t;
		}

	@BeforeAll
	static void prepare ( ) throws Exception
		{
		// The folder must exist before media writes into it, and the controller is built last, on
		// the event thread.
		s_sDir = CL_TestData.prepare ( );
		s_sAudio = media ( "in.mp3", false );
		s_sVideo = media ( "in.mp4", true );
		edt ( ( ) -> s_controller = new CL_Controller ( new CL_Application ( ) ) );
		}

	@AfterAll
	static void dispose ( ) throws Exception
		{
		edt ( s_controller::dispose );
		}

	/**
	 * One second of silence, mono at 44100 Hz, with 160x120 pictures at 25 fps for a video.
	 */
	static String media ( String _sName, boolean _isVideo ) throws Exception
		{
		File file = new File ( s_sDir, _sName );
		FFmpegFrameRecorder recorder = _isVideo ? new FFmpegFrameRecorder ( file, 160, 120, 1 ) : new FFmpegFrameRecorder ( file, 1 );
		recorder.setFrameRate ( 25 );
		recorder.setSampleRate ( 44100 );
		recorder.start ( );
		// 25 chunks of 1764 zero samples make 44100 samples, one second of silence. A new
		// BufferedImage starts all zero, so each picture is black.
		for ( int i = 0; i < 25; i++ )
			{
			if ( _isVideo ) recorder.record ( new Java2DFrameConverter ( ).convert ( new BufferedImage ( 160, 120, BufferedImage.TYPE_3BYTE_BGR ) ) );
			recorder.recordSamples ( 44100, 1, ShortBuffer.wrap ( new short[1764] ) );
			}
		recorder.stop ( );
		recorder.release ( );
		return file.getPath ( );
		}

	@SuppressWarnings ( "unchecked" )
	static <T> T field ( Object _o, String _sName ) throws Exception
		{
		// Walks from the object's class up through its superclasses and returns the first field
		// with that name. The loop has no end test: if no class declares the name, getSuperclass
		// eventually returns null and the next getDeclaredFields call throws NullPointerException.
		for ( Class<?> c = _o.getClass ( ); ; c = c.getSuperclass ( ) )
			{
			for ( Field f : c.getDeclaredFields ( ) )
				{
				if ( f.getName ( ).equals ( _sName ) )
					{
					// Opens private fields for reading. The unchecked cast to T fails only where
					// the caller uses the value.
					f.setAccessible ( true );
					return ( T ) f.get ( _o );
					}
				}
			}
		}

	/**
	 * Types _sText into the field and leaves it, as a user does.
	 */
	static void type ( Object _dialog, String _sField, String _sText ) throws Exception
		{
		JTextField txt = field ( _dialog, _sField );
		edt ( ( ) ->
			{
			txt.setText ( _sText );
			// setText fires no focus events, so each focus-lost listener is called directly to run
			// whatever the dialog does when a field is left.
			for ( FocusListener l : txt.getFocusListeners ( ) ) l.focusLost ( new FocusEvent ( txt, FocusEvent.FOCUS_LOST ) );
			} );
		}

	/**
	 * Presses Add; the store grew by one job of that mode, which the table shows last. Returns it.
	 */
	static CL_BeanVideo add ( Object _dialog, String _sMode ) throws Exception
		{
		// The size before the click, so the growth can be checked whatever earlier tests left in
		// the shared store.
		int iCount = CL_Videos.selectAll ( ).size ( );
		edt ( ( ( JButton ) field ( _dialog, "m_btnAdd" ) )::doClick );
		// An empty step on the event thread returns only after events queued during the click have
		// run, so the store and the table are up to date.
		edt ( ( ) -> { } );
		List<CL_BeanVideo> videos = CL_Videos.selectAll ( );
		assertEquals ( iCount + 1, videos.size ( ) );
		JTable table = field ( s_controller, "m_tabVideo" );
		// The table shows the whole store, one row per job.
		assertEquals ( videos.size ( ), table.getRowCount ( ) );
		// Column 1 holds the mode, and row iCount is the new job, the last one.
		assertEquals ( _sMode, table.getValueAt ( iCount, 1 ) );
		return videos.get ( iCount );
		}

	@Test
	public void audioToAudio ( ) throws Exception
		{
		CL_ConvertAudioToAudioDialog dlg = onEdt ( ( ) -> new CL_ConvertAudioToAudioDialog ( s_controller ) );
		type ( dlg, "m_txtIN", s_sAudio );
		// Leaving the input field filled the sample rate and channels from the probed file: 44100
		// Hz mono.
		assertEquals ( "44100", ( ( JTextField ) field ( dlg, "m_txtSampleRate" ) ).getText ( ) );
		assertEquals ( "1", ( ( JComboBox<?> ) field ( dlg, "m_cboChannels" ) ).getSelectedItem ( ) );
		type ( dlg, "m_txtOUT", s_sDir + "out.wav" );
		CL_BeanVideo job = add ( dlg, "A>A" );
		assertEquals ( s_sAudio, job.getIN1 ( ) );
		assertEquals ( s_sDir + "out.wav", job.getOUT ( ) );
		assertEquals ( 44100, job.getSampleRate ( ) );
		// The one-second input gives an end of 1.
		assertEquals ( 1, job.getEndSS ( ) );
		// The output path is remembered under CAA_OUT.
		assertEquals ( s_sDir + "out.wav", CL_Parameters.get ( "CAA_OUT" ) );
		}

	@Test
	public void videoToAudio ( ) throws Exception
		{
		CL_ConvertVideoToAudioDialog dlg = onEdt ( ( ) -> new CL_ConvertVideoToAudioDialog ( s_controller ) );
		assertEquals ( "VIDEO > AUDIO (V>A)", dlg.getTitle ( ) );
		type ( dlg, "m_txtIN", s_sVideo );
		type ( dlg, "m_txtOUT", s_sDir + "out.mp3" );
		CL_BeanVideo job = add ( dlg, "V>A" );
		assertEquals ( s_sVideo, job.getIN1 ( ) );
		// The channel count comes from the mono input.
		assertEquals ( 1, job.getChannels ( ) );
		// Its own remembered paths, the A>A ones untouched.
		assertEquals ( s_sVideo, CL_Parameters.get ( "CVA_IN" ) );
		assertTrue ( ! s_sVideo.equals ( CL_Parameters.get ( "CAA_IN" ) ) );
		}

	@Test
	public void videoToVideo ( ) throws Exception
		{
		CL_ConvertVideoToVideoDialog dlg = onEdt ( ( ) -> new CL_ConvertVideoToVideoDialog ( s_controller ) );
		type ( dlg, "m_txtIN", s_sVideo );
		// Leaving the output field keeps what the user typed.
		type ( dlg, "m_txtWidth", "80" );
		type ( dlg, "m_txtSampleRate", "22050" );
		type ( dlg, "m_txtOUT", s_sDir + "out.avi" );
		CL_BeanVideo job = add ( dlg, "V>V" );
		assertEquals ( 80, job.getWidth ( ) );
		// Only the width was typed; the height keeps the probed 120 and is not scaled down with
		// the width.
		assertEquals ( 120, job.getHeight ( ) );
		assertEquals ( 22050, job.getSampleRate ( ) );
		}

	@Test
	public void videoToImages ( ) throws Exception
		{
		new File ( s_sDir, "images" ).mkdir ( );
		CL_ConvertVideoToImagesDialog dlg = onEdt ( ( ) -> new CL_ConvertVideoToImagesDialog ( s_controller ) );
		type ( dlg, "m_txtIN", s_sVideo );
		type ( dlg, "m_txtOUT", s_sDir + "images" );
		CL_BeanVideo job = add ( dlg, "V>I" );
		assertEquals ( s_sDir + "images", job.getOUT ( ) );
		// The width is filled from the 160 px input.
		assertEquals ( 160, job.getWidth ( ) );
		}

	@Test
	public void merges ( ) throws Exception
		{
		// All three dialogs are built in one event-thread step. Each row holds the dialog, its
		// mode, the first input, the second input and the output name.
		Object[][] cases = onEdt ( ( ) -> new Object[][] { { new CL_MergeAudioAndAudioDialog ( s_controller ), "A+A", s_sAudio, s_sAudio, "out.wav" },
			{ new CL_MergeVideoAndVideoDialog ( s_controller ), "V+V", s_sVideo, s_sVideo, "out.mp4" },
			{ new CL_MergeVideoAndAudioDialog ( s_controller ), "V+A", s_sVideo, s_sAudio, "out.mov" } } );
		for ( Object[] c : cases )
			{
			type ( c[0], "m_txtIN1", ( String ) c[2] );
			type ( c[0], "m_txtIN2", ( String ) c[3] );
			type ( c[0], "m_txtOUT", s_sDir + c[4] );
			CL_BeanVideo job = add ( c[0], ( String ) c[1] );
			assertEquals ( c[3], job.getIN2 ( ) );
			assertEquals ( 44100, job.getSampleRate ( ) );
			}
		}

	@Test
	public void wrongFieldsTurnRedAndQueueNothing ( ) throws Exception
		{
		CL_ConvertAudioToAudioDialog dlg = onEdt ( ( ) -> new CL_ConvertAudioToAudioDialog ( s_controller ) );
		type ( dlg, "m_txtIN", s_sAudio );
		// An empty output and a sample rate of "x" are the two wrong fields. The input stays
		// valid.
		type ( dlg, "m_txtOUT", "" );
		type ( dlg, "m_txtSampleRate", "x" );
		int iCount = CL_Videos.selectAll ( ).size ( );
		// Clicked directly rather than through add, because add expects the store to grow.
		edt ( ( ( JButton ) field ( dlg, "m_btnAdd" ) )::doClick );
		assertEquals ( iCount, CL_Videos.selectAll ( ).size ( ) );
		assertEquals ( Color.RED, ( ( JTextField ) field ( dlg, "m_txtOUT" ) ).getBackground ( ) );
		assertEquals ( Color.RED, ( ( JTextField ) field ( dlg, "m_txtSampleRate" ) ).getBackground ( ) );
		// The valid input stays white, so only the offending fields are marked.
		assertEquals ( Color.WHITE, ( ( JTextField ) field ( dlg, "m_txtIN" ) ).getBackground ( ) );
		}

	/**
	 * Expert mode offers every input format FFmpeg has; the chosen file fills the field and is
	 * remembered.
	 */
	@Test
	public void browseInExpertMode ( ) throws Exception
		{
		CL_ConvertAudioToAudioDialog dlg = onEdt ( ( ) -> new CL_ConvertAudioToAudioDialog ( s_controller ) );
		edt ( ( ( AbstractButton ) field ( dlg, "m_chkExpert" ) )::doClick );
		// invokeLater, because the file chooser is modal. Waiting for the click with invokeAndWait
		// would block until the chooser closed, so this thread polls for it instead.
		SwingUtilities.invokeLater ( ( ( JButton ) field ( dlg, "m_btnBrowseIN" ) )::doClick );
		JFileChooser chooser = null;
		// Checks every showing window every 100 ms for up to 10 s. If no chooser appears, chooser
		// stays null and reading its filters throws NullPointerException.
		for ( int i = 0; i < 100 && chooser == null; i++ )
			{
			Thread.sleep ( 100 );
			for ( Window w : Window.getWindows ( ) )
				if ( w.isShowing ( ) && ! CL_VendorStandIn.findAll ( w, JFileChooser.class ).isEmpty ( ) ) chooser = CL_VendorStandIn.findAll ( w, JFileChooser.class ).get ( 0 );
			}
		List<String> filters = new ArrayList<String> ( );
		for ( javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters ( ) ) filters.add ( f.getDescription ( ) );
		// More than 50 filters, and one described as starting with "mp3 - ".
		assertTrue ( filters.size ( ) > 50 && filters.stream ( ).anyMatch ( s -> s.startsWith ( "mp3 - " ) ), filters.toString ( ) );
		// An effectively final copy, so the lambda below can use it.
		JFileChooser c = chooser;
		edt ( ( ) ->
			{
			c.setSelectedFile ( new File ( s_sAudio ) );
			// Approving closes the chooser, which lets the click that opened it carry on. The
			// empty step that follows waits for that to finish before the field is read.
			c.approveSelection ( );
			} );
		edt ( ( ) -> { } );
		assertEquals ( s_sAudio, ( ( JTextField ) field ( dlg, "m_txtIN" ) ).getText ( ) );
		assertEquals ( s_sAudio, CL_Parameters.get ( "CAA_IN" ) );
		}

	/**
	 * Presses Add; nothing is queued.
	 */
	static void refused ( Object _dialog ) throws Exception
		{
		// Unlike add, this checks only that the store did not grow.
		int iCount = CL_Videos.selectAll ( ).size ( );
		edt ( ( ( JButton ) field ( _dialog, "m_btnAdd" ) )::doClick );
		assertEquals ( iCount, CL_Videos.selectAll ( ).size ( ) );
		}

	@Test
	public void textInNumberFieldsTurnsThemRed ( ) throws Exception
		{
		// The images dialog takes a folder as output, and the video dialog takes a file.
		Object[][] cases = onEdt ( ( ) -> new Object[][] { { new CL_ConvertVideoToImagesDialog ( s_controller ), s_sDir, new String[] { "m_txtWidth", "m_txtHeight" } },
			{ new CL_ConvertVideoToVideoDialog ( s_controller ), s_sDir + "out.avi", new String[] { "m_txtWidth", "m_txtHeight", "m_txtSampleRate" } } } );
		for ( Object[] c : cases )
			{
			type ( c[0], "m_txtIN", s_sVideo );
			type ( c[0], "m_txtOUT", ( String ) c[1] );
			// Every numeric field of the dialog gets "x".
			for ( String s : ( String[] ) c[2] ) type ( c[0], s, "x" );
			refused ( c[0] );
			for ( String s : ( String[] ) c[2] ) assertEquals ( Color.RED, ( ( JTextField ) field ( c[0], s ) ).getBackground ( ) );
			}
		}

	/**
	 * After a match, a first input that no longer probes turns the match red and queues nothing.
	 */
	@Test
	public void mergesRefuseAFirstInputThatNoLongerProbes ( ) throws Exception
		{
		File bad = new File ( s_sDir, "bad.mp4" );
		// A file whose content is the single character x, which gives a path with a media
		// extension that cannot be probed.
		java.nio.file.Files.writeString ( bad.toPath ( ), "x" );
		Object[][] cases = onEdt ( ( ) -> new Object[][] { { new CL_MergeAudioAndAudioDialog ( s_controller ), s_sAudio, s_sAudio },
			{ new CL_MergeVideoAndVideoDialog ( s_controller ), s_sVideo, s_sVideo },
			{ new CL_MergeVideoAndAudioDialog ( s_controller ), s_sVideo, s_sAudio } } );
		for ( Object[] c : cases )
			{
			type ( c[0], "m_txtIN1", ( String ) c[1] );
			type ( c[0], "m_txtIN2", ( String ) c[2] );
			type ( c[0], "m_txtOUT", s_sDir + "merged.mp4" );
			javax.swing.JLabel match = field ( c[0], "m_lblMatchAudio" );
			// Green once both inputs probe and match. The audio match label is checked in all
			// three merge dialogs.
			assertEquals ( Color.GREEN, match.getForeground ( ) );
			type ( c[0], "m_txtIN1", bad.getPath ( ) );
			refused ( c[0] );
			// Checked after Add was refused, so the label is red by the time the dialog declines
			// the job.
			assertEquals ( Color.RED, match.getForeground ( ) );
			}
		}

	@Test
	public void directoryQueuesMatchingFilesAndSubFoldersWhenTicked ( ) throws Exception
		{
		File in = new File ( s_sDir, "folder" );
		new File ( in, "sub" ).mkdirs ( );
		// Empty files: the dialog queues by name here, since a.mp3 and c.mp3 are queued without
		// being probed.
		for ( String s : new String[] { "a.mp3", "b.wav", "sub/c.mp3" } ) new File ( in, s ).createNewFile ( );
		new File ( s_sDir, "converted" ).mkdir ( );
		CL_ConvertDirectoryDialog dlg = onEdt ( ( ) -> new CL_ConvertDirectoryDialog ( s_controller ) );
		type ( dlg, "m_txtIN", in.getPath ( ) );
		type ( dlg, "m_txtOUT", s_sDir + "converted" );
		edt ( ( ) ->
			{
			( ( AbstractButton ) field ( dlg, "m_radAudioToAudio" ) ).doClick ( );
			( ( JComboBox<?> ) field ( dlg, "m_cboExtensionsIN" ) ).setSelectedItem ( "mp3" );
			( ( JComboBox<?> ) field ( dlg, "m_cboExtensionsOUT" ) ).setSelectedItem ( "wav" );
			} );
		// Without sub-folders only a.mp3 matches, because b.wav is filtered out and sub is not
		// walked. add's count check proves that exactly one job was queued.
		CL_BeanVideo job = add ( dlg, "A>A" );
		assertEquals ( s_sDir + "converted" + File.separator + "a.wav", job.getOUT ( ) );
		int iCount = CL_Videos.selectAll ( ).size ( );
		// Ticks sub-folders and clicks Add in one step; add is not used because several jobs are
		// queued at once.
		edt ( ( ) ->
			{
			( ( AbstractButton ) field ( dlg, "m_chkAllSubFolders" ) ).doClick ( );
			( ( JButton ) field ( dlg, "m_btnAdd" ) ).doClick ( );
			} );
		List<String> outs = new ArrayList<String> ( );
		// The jobs added by this click are the ones after iCount.
		for ( CL_BeanVideo v : CL_Videos.selectAll ( ).subList ( iCount, CL_Videos.selectAll ( ).size ( ) ) )
			{
			outs.add ( new File ( v.getOUT ( ) ).getName ( ) );
			assertEquals ( s_sDir + "converted", new File ( v.getOUT ( ) ).getParent ( ) );
			assertTrue ( new File ( v.getIN1 ( ) ).isFile ( ), v.getIN1 ( ) );
			}
		outs.sort ( null );
		// The file from sub lands in the same output folder as a.wav, not in a matching
		// sub-folder.
		assertEquals ( List.of ( "a.wav", "c.wav" ), outs );
		// Beside their files as mp3: an mp3 would be its own output and is not queued.
		edt ( ( ) ->
			{
			( ( AbstractButton ) field ( dlg, "m_chkSameDirectories" ) ).doClick ( );
			( ( JComboBox<?> ) field ( dlg, "m_cboExtensionsIN" ) ).setSelectedItem ( "*" );
			( ( JComboBox<?> ) field ( dlg, "m_cboExtensionsOUT" ) ).setSelectedItem ( "mp3" );
			} );
		// Sub-folders are still ticked. add's count check shows that b.wav, now b.mp3 beside it,
		// is the only one of the three files queued.
		assertEquals ( new File ( in, "b.mp3" ).getPath ( ), add ( dlg, "A>A" ).getOUT ( ) );
		}

	/**
	 * Size or rate that is no whole number turns red and queues nothing; a file name without a
	 * dot is passed over by an extension filter and queued by the all-files one.
	 */
	@Test
	public void directoryRefusesWrongNumbersAndTakesNamesWithoutDot ( ) throws Exception
		{
		File in = new File ( s_sDir, "nodot" );
		in.mkdir ( );
		// A file name with no dot, which an extension filter cannot match.
		new File ( in, "clip" ).createNewFile ( );
		CL_ConvertDirectoryDialog dlg = onEdt ( ( ) -> new CL_ConvertDirectoryDialog ( s_controller ) );
		type ( dlg, "m_txtIN", in.getPath ( ) );
		// The output folder is the input folder itself.
		type ( dlg, "m_txtOUT", in.getPath ( ) );
		edt ( ( ( AbstractButton ) field ( dlg, "m_radVideoToVideo" ) )::doClick );
		// Width, height and rate are all text that is no whole number: a unit suffix, a word and a
		// decimal.
		type ( dlg, "m_txtWidth", "320px" );
		type ( dlg, "m_txtHeight", "high" );
		type ( dlg, "m_txtSampleRate", "44.1" );
		int iCount = CL_Videos.selectAll ( ).size ( );
		edt ( ( ( JButton ) field ( dlg, "m_btnAdd" ) )::doClick );
		for ( String s : new String[] { "m_txtWidth", "m_txtHeight", "m_txtSampleRate" } ) assertEquals ( Color.RED, ( ( JTextField ) field ( dlg, s ) ).getBackground ( ), s );
		type ( dlg, "m_txtWidth", "160" );
		type ( dlg, "m_txtHeight", "120" );
		// With the mp4 filter the dotless clip is passed over and Add queues nothing. The filter
		// is then set back to all files for the next Add.
		edt ( ( ) ->
			{
			( ( AbstractButton ) field ( dlg, "m_radVideoToImages" ) ).doClick ( );
			( ( JComboBox<?> ) field ( dlg, "m_cboExtensionsIN" ) ).setSelectedItem ( "mp4" );
			( ( JButton ) field ( dlg, "m_btnAdd" ) ).doClick ( );
			( ( JComboBox<?> ) field ( dlg, "m_cboExtensionsIN" ) ).setSelectedItem ( "*" );
			} );
		// Neither the refused numbers nor the mp4 filter queued anything.
		assertEquals ( iCount, CL_Videos.selectAll ( ).size ( ) );
		// The images folder is named after the file with _TO_JPEG added, inside the input folder.
		assertEquals ( in.getPath ( ) + File.separator + "clip_TO_JPEG", add ( dlg, "V>I" ).getOUT ( ) );
		}

	/**
	 * Delete and Reset act on the selected rows only; the logs button empties the Logs tab.
	 */
	@Test
	public void mainWindowDeleteResetAndLogs ( ) throws Exception
		{
		// Three ended-red jobs (status 3), so the last two rows of the table are known.
		for ( int i = 0; i < 3; i++ )
			{
			CL_BeanVideo job = new CL_BeanVideo ( );
			job.setMode ( "A>A" );
			job.setOUT ( s_sDir + "x.wav" );
			job.setStatus ( 3 );
			CL_Videos.addRecord ( job );
			}
		CL_Logs.addRecord ( "#1 test" );
		// Refreshes both tables from the stores so the new rows and the log line appear.
		edt ( s_controller::displayAll );
		edt ( ( ) ->
			{
			JTable table = field ( s_controller, "m_tabVideo" );
			JTable logs = field ( s_controller, "m_tabLog" );
			assertTrue ( logs.getRowCount ( ) > 0 );
			int iRows = table.getRowCount ( );
			// Button 62 on the last row turns that job back to status 0. Button 61 on the row
			// before it removes that job, so the new second-to-last is the first of the three,
			// still at 3.
			table.setRowSelectionInterval ( iRows - 1, iRows - 1 );
			toolbar ( 62 ).doClick ( );
			table.setRowSelectionInterval ( iRows - 2, iRows - 2 );
			toolbar ( 61 ).doClick ( );
			// The logs button is found by its text, the English text of translation 83, not by an
			// action name.
			for ( JButton b : CL_VendorStandIn.findAll ( s_controller.getContentPane ( ), JButton.class ) )
				if ( CL_Translations.translateByID ( 83, "EN" ).equals ( b.getText ( ) ) ) b.doClick ( );
			} );
		// Lets the events raised by the clicks run before the stores are read.
		edt ( ( ) -> { } );
		List<CL_BeanVideo> videos = CL_Videos.selectAll ( );
		assertEquals ( 0, videos.get ( videos.size ( ) - 1 ).getStatus ( ) );
		assertEquals ( 3, videos.get ( videos.size ( ) - 2 ).getStatus ( ) );
		assertEquals ( 0, CL_Logs.selectAll ( ).size ( ) );
		assertEquals ( 0, ( ( JTable ) field ( s_controller, "m_tabLog" ) ).getRowCount ( ) );
		}

	static JButton toolbar ( int _iID )
		{
		// Matches on the action's NAME against the English text of the translation. It runs inside
		// event-thread steps, and a missing button raises AssertionError.
		for ( JButton b : CL_VendorStandIn.findAll ( s_controller.getContentPane ( ), JButton.class ) )
			if ( b.getAction ( ) != null && CL_Translations.translateByID ( _iID, "EN" ).equals ( b.getAction ( ).getValue ( Action.NAME ) ) ) return b;
		throw new AssertionError ( "no button " + _iID );
		}
	}
