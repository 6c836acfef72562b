/*
 * Runs one queued job per mode from start to finish. media writes short test files with JavaCV's
 * FFmpegFrameRecorder, and job builds a CL_BeanVideo for them. run stores the job in CL_Videos,
 * opens a main window, clicks its Start toolbar button and waits for the first record to end. Each
 * test then checks that record's status and percentage, and probes the output through the
 * controller's duration and codec getters. CL_ProbesTest reuses s_sDir and these static helpers
 * through a static import, so fresh must run before media or run in every test.
 */
package Conversions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;

import Bean.CL_BeanAudioCodec;
import Bean.CL_BeanVideo;
import Bean.CL_BeanVideoCodec;

import Licence.CL_RegistryUser;

import TestSupport.CL_TestData;
import TestSupport.CL_VendorStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ShortBuffer;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import static org.bytedeco.ffmpeg.global.avutil.AV_LOG_ERROR;
import static org.bytedeco.ffmpeg.global.avutil.av_log_set_level;

import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One unpaid job per mode, run through the queue as the Start button runs it: each stops at the
 * trial's 30 % (merges: their second file at 60 %), ends red, and leaves a playable output.
 */
public class CL_ConversionsTest
	{
	/**
	 * Folder path set by fresh before each test. It is static so that the static helpers, and
	 * CL_ProbesTest through its import, all read the same folder.
	 */
	static String s_sDir;

	@BeforeEach
	void prepare ( ) throws Exception
		{
		// Runs before every test, so each test starts with a new folder and with isLicenceOK
		// cleared.
		fresh ( );
		}

	/**
	 * A fresh data folder (also where the media go), the queue run unpaid.
	 */
	static void fresh ( ) throws Exception
		{
		s_sDir = CL_TestData.prepare ( );
		// The unpaid state, in case an earlier test class registered.
		CL_RegistryUser.isLicenceOK = false;
		}

	/**
	 * Two seconds of 440 Hz mono at 44100 Hz, with 160x120 pictures at 25 fps for a video.
	 */
	static String media ( String _sName, boolean _isVideo ) throws Exception
		{
		// Keeps native FFmpeg logging down to errors while the file is recorded. It is set on
		// every call because it is one global native setting.
		av_log_set_level ( AV_LOG_ERROR );
		File file = new File ( s_sDir, _sName );
		// The video recorder gets a 160x120 size and one audio channel. The audio-only recorder
		// gets just the channel count.
		FFmpegFrameRecorder recorder = _isVideo ? new FFmpegFrameRecorder ( file, 160, 120, 1 ) : new FFmpegFrameRecorder ( file, 1 );
		recorder.setFrameRate ( 25 );
		recorder.setSampleRate ( 44100 );
		recorder.start ( );
		Java2DFrameConverter converter = new Java2DFrameConverter ( );
		// Writes 50 chunks. At 25 fps that is 50 pictures, or 2 s, and 50 x 1764 samples make
		// 88200 samples, which is 2 s at 44100 Hz, so the picture and sound lengths match.
		for ( int i = 0; i < 50; i++ )
			{
			if ( _isVideo )
				{
				BufferedImage image = new BufferedImage ( 160, 120, BufferedImage.TYPE_3BYTE_BGR );
				// Draws a 20x20 square whose x is i * 3 (0, 3, ... 147), so consecutive pictures
				// differ.
				image.getGraphics ( ).fillRect ( i * 3, 40, 20, 20 );
				recorder.record ( converter.convert ( image ) );
				}
			// 1764 is 44100 / 25, the sound that belongs with one picture.
			short[] sine = new short[1764];
			// The phase uses the absolute sample index i * 1764 + k, so the sine carries on across
			// chunks without a jump. An amplitude of 8000 stays well inside the short range.
			for ( int k = 0; k < sine.length; k++ ) sine[k] = ( short ) ( 8000 * Math.sin ( 2 * Math.PI * 440 * ( i * 1764 + k ) / 44100 ) );
			recorder.recordSamples ( 44100, 1, ShortBuffer.wrap ( sine ) );
			}
		// stop completes the file before release frees the native recorder. The returned path is
		// readable only after both have run.
		recorder.stop ( );
		recorder.release ( );
		return file.getPath ( );
		}

	/**
	 * Defaults match what media writes, 44100 Hz mono, and EndSS 2 covers the whole 2 s input.
	 * Tests override fields after this call when they need other values.
	 */
	static CL_BeanVideo job ( String _sMode, String _sIN1, String _sIN2, String _sOUT )
		{
		CL_BeanVideo job = new CL_BeanVideo ( );
		job.setMode ( _sMode );
		job.setIN1 ( _sIN1 );
		job.setIN2 ( _sIN2 );
		job.setOUT ( _sOUT );
		job.setSampleRate ( 44100 );
		job.setChannels ( 1 );
		job.setEndSS ( 2 );
		return job;
		}

	/**
	 * Queues the job, starts the queue from the toolbar of a new main window and waits for the row
	 * to end; returns the window.
	 */
	static CL_Controller run ( CL_BeanVideo _job ) throws Exception
		{
		CL_Videos.addRecord ( _job );
		// A one-element array lets the lambda on the event thread hand back the controller it
		// creates.
		CL_Controller[] controller = new CL_Controller[1];
		SwingUtilities.invokeAndWait ( ( ) ->
			{
			controller[0] = new CL_Controller ( new CL_Application ( ) );
			controller[0].setVisible ( true );
			} );
		JButton start = null;
		// Start is found by its action's NAME matching the English text of translation 60. If no
		// button matches, start stays null and the click below throws NullPointerException.
		for ( JButton button : CL_VendorStandIn.findAll ( controller[0].getContentPane ( ), JButton.class ) )
			if ( button.getAction ( ) != null && CL_Translations.translateByID ( 60, "EN" ).equals ( button.getAction ( ).getValue ( Action.NAME ) ) ) start = button;
		SwingUtilities.invokeAndWait ( start::doClick );
		// Polls every 100 ms, at most 600 times (60 s). The loop keeps waiting while the status is
		// even or Start is still disabled. A timeout does not fail here; the assertions that
		// follow catch it.
		for ( int i = 0; i < 600 && ( record ( ).getStatus ( ) % 2 == 0 || ! start.isEnabled ( ) ); i++ ) Thread.sleep ( 100 );
		// The window is disposed, but the tests still call its probe methods on the returned
		// controller.
		SwingUtilities.invokeAndWait ( controller[0]::dispose );
		return controller[0];
		}

	static CL_BeanVideo record ( )
		{
		// Relies on the job queued by run being the first record in the store.
		return CL_Videos.selectAll ( ).get ( 0 );
		}

	/**
	 * Red, with the first percentage at or over the trial's stop.
	 */
	static void assertTrial ( int _iStop )
		{
		// 3 is the ended-red status that every test in the suite checks.
		assertEquals ( 3, record ( ).getStatus ( ) );
		// The percentage is stored as text such as "31%". The sign is stripped before parsing, and
		// text without digits throws NumberFormatException.
		int iPourcent = Integer.parseInt ( record ( ).getPourcent ( ).replace ( "%", "" ) );
		// Accepts the range from _iStop up to _iStop + 5, not including the top. With _iStop 30,
		// values 30 to 34 pass and 35 fails.
		assertTrue ( iPourcent >= _iStop && iPourcent < _iStop + 5, record ( ).getPourcent ( ) );
		}

	static void assertDuration ( CL_Controller _controller, String _sFile, long _lMin, long _lMax )
		{
		// The duration is in milliseconds, as the failure message states.
		long lDuration = _controller.getDurationFromFile ( new File ( _sFile ) );
		assertTrue ( lDuration >= _lMin && lDuration <= _lMax, _sFile + " lasts " + lDuration + " ms" );
		}

	@Test
	public void audioToAudio ( ) throws Exception
		{
		CL_BeanVideo job = job ( "A>A", media ( "in.mp3", false ), "", s_sDir + "out.wav" );
		// 22050 Hz and 2 channels differ from the input's 44100 Hz mono, so the probes below show
		// that the output was resampled and given a second channel.
		job.setSampleRate ( 22050 );
		job.setChannels ( 2 );
		CL_Controller controller = run ( job );
		assertTrial ( 30 );
		// The 2 s input stopped near 30 % gives about 0.6 s, inside the 400 to 1000 ms window.
		assertDuration ( controller, job.getOUT ( ), 400, 1000 );
		CL_BeanAudioCodec out = controller.getAudioCodecFromFile ( new File ( job.getOUT ( ) ) );
		assertEquals ( 22050, out.getSampleRate ( ) );
		assertEquals ( 2, out.getChannels ( ) );
		}

	@Test
	public void videoToAudio ( ) throws Exception
		{
		CL_BeanVideo job = job ( "V>A", media ( "in.mp4", true ), "", s_sDir + "out.mp3" );
		CL_Controller controller = run ( job );
		assertTrial ( 30 );
		assertDuration ( controller, job.getOUT ( ), 400, 1000 );
		// A V>A output must have no video stream left.
		assertTrue ( ! controller.isCodecVideoFromFile ( new File ( job.getOUT ( ) ) ) );
		}

	@Test
	public void videoToVideo ( ) throws Exception
		{
		CL_BeanVideo job = job ( "V>V", media ( "in.mp4", true ), "", s_sDir + "out.avi" );
		// Half the input's 160x120, so the probe shows the pictures were resized.
		job.setWidth ( 80 );
		job.setHeight ( 60 );
		job.setSampleRate ( 22050 );
		job.setChannels ( 2 );
		CL_Controller controller = run ( job );
		assertTrial ( 30 );
		assertDuration ( controller, job.getOUT ( ), 400, 1000 );
		CL_BeanVideoCodec out = controller.getVideoCodecFromFile ( new File ( job.getOUT ( ) ) );
		assertEquals ( 80, out.getWidth ( ) );
		assertEquals ( 60, out.getHeight ( ) );
		assertEquals ( 22050, out.getSampleRate ( ) );
		assertEquals ( 2, out.getChannels ( ) );
		}

	@Test
	public void videoToImages ( ) throws Exception
		{
		CL_BeanVideo job = job ( "V>I", media ( "in.mp4", true ), "", s_sDir + "images" );
		job.setWidth ( 80 );
		job.setHeight ( 60 );
		job.setNumberOfImages ( 1 );
		run ( job );
		assertTrial ( 30 );
		File[] images = new File ( job.getOUT ( ) ).listFiles ( ( d, s ) -> s.matches ( "VC\\d{5}\\.jpg" ) );
		// There must be at least one image and fewer than the input's 50 pictures, because the job
		// stops partway through.
		assertTrue ( images.length > 0 && images.length < 50 );
		BufferedImage image = ImageIO.read ( images[0] );
		assertEquals ( 80, image.getWidth ( ) );
		assertEquals ( 60, image.getHeight ( ) );
		}

	@Test
	public void mergeAudioAndAudio ( ) throws Exception
		{
		CL_BeanVideo job = job ( "A+A", media ( "in1.mp3", false ), media ( "in2.mp3", false ), s_sDir + "out.wav" );
		CL_Controller controller = run ( job );
		assertTrial ( 60 );
		// Two 2 s inputs in a 2000 to 3000 ms window: the first file is kept whole and only part
		// of the second.
		assertDuration ( controller, job.getOUT ( ), 2000, 3000 );
		}

	@Test
	public void mergeVideoAndVideo ( ) throws Exception
		{
		CL_BeanVideo job = job ( "V+V", media ( "in1.mp4", true ), media ( "in2.mp4", true ), s_sDir + "out.mp4" );
		CL_Controller controller = run ( job );
		assertTrial ( 60 );
		assertDuration ( controller, job.getOUT ( ), 2000, 3000 );
		// No size is set on the job, and the merged output keeps the inputs' 160 px width.
		assertEquals ( 160, controller.getVideoCodecFromFile ( new File ( job.getOUT ( ) ) ).getWidth ( ) );
		}

	@Test
	public void mergeVideoAndAudio ( ) throws Exception
		{
		CL_BeanVideo job = job ( "V+A", media ( "in.mp4", true ), media ( "in.mp3", false ), s_sDir + "out.mov" );
		CL_Controller controller = run ( job );
		assertTrial ( 30 );
		// The audio file is merged whole.
		assertDuration ( controller, job.getOUT ( ), 1800, 2300 );
		// The merged output keeps the video stream of its first input.
		assertTrue ( controller.isCodecVideoFromFile ( new File ( job.getOUT ( ) ) ) );
		}
	}
