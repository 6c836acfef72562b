/*
 * Reuses CL_ConversionsTest's static helpers and s_sDir through the static import, so every file
 * here is written into the folder that fresh has just prepared. One test calls the controller's
 * probe methods directly on generated media without running a job. One runs an A>A job on a text
 * file and checks the record, the missing output and the log line. One runs ranged A>A and V>V
 * jobs and measures what is kept.
 */
package Conversions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static Conversions.CL_ConversionsTest.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Logs;
import Application.Model.CL_Translations;

import Bean.CL_BeanLog;
import Bean.CL_BeanVideo;
import Bean.CL_BeanVideoCodec;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The media facts the dialogs and jobs rest on, a job whose input is no media, and a range that
 * starts after 0.
 */
public class CL_ProbesTest
	{
	@BeforeEach
	void prepare ( ) throws Exception
		{
		// Resets the shared static folder and the licence flag before each test.
		fresh ( );
		}

	@Test
	public void probesReadTheStreamsOfAMediaFile ( ) throws Exception
		{
		File video = new File ( media ( "in.mp4", true ) );
		File audio = new File ( media ( "in.mp3", false ) );
		// The controller is used only for its probe methods, so no window is shown.
		CL_Controller controller = new CL_Controller ( new CL_Application ( ) );
		// The generated media last 2 s; the check allows 100 ms either way.
		assertTrue ( Math.abs ( controller.getDurationFromFile ( video ) - 2000 ) <= 100 );
		CL_BeanVideoCodec codec = controller.getVideoCodecFromFile ( video );
		assertNotNull ( codec.getID ( ) );
		assertEquals ( 160, codec.getWidth ( ) );
		assertEquals ( 120, codec.getHeight ( ) );
		assertEquals ( 44100, codec.getSampleRate ( ) );
		assertEquals ( 1, codec.getChannels ( ) );
		assertTrue ( controller.isCodecVideoFromFile ( video ) && controller.isCodecAudioFromFile ( video ) );
		assertNotNull ( controller.getAudioCodecFromFile ( audio ).getID ( ) );
		// An audio-only file still yields a video codec bean, but its ID is null, so the ID is the
		// value to check rather than the bean.
		assertNull ( controller.getVideoCodecFromFile ( audio ).getID ( ) );
		assertFalse ( controller.isCodecVideoFromFile ( audio ) );
		}

	@Test
	public void aFileThatIsNoMediaHasNoStreamsAndItsJobEndsRed ( ) throws Exception
		{
		// Plain text saved under an .mp3 name, so only the content shows that it is not media.
		File text = Files.writeString ( new File ( s_sDir, "notes.mp3" ).toPath ( ), "no media" ).toFile ( );
		CL_BeanVideo job = job ( "A>A", text.getPath ( ), "", s_sDir + "out.wav" );
		CL_Controller controller = run ( job );
		assertEquals ( 0, controller.getDurationFromFile ( text ) );
		assertNull ( controller.getAudioCodecFromFile ( text ).getID ( ) );
		assertFalse ( controller.isCodecAudioFromFile ( text ) );
		assertEquals ( 3, record ( ).getStatus ( ) );
		// The job ends red without progress, and the check below confirms that no output file was
		// created.
		assertEquals ( "0%", record ( ).getPourcent ( ) );
		assertFalse ( new File ( job.getOUT ( ) ).exists ( ) );
		// The expected log line is "#1 ", then the English text of translation 84, a space and the
		// input path.
		String sLine = "#1 " + CL_Translations.translateByID ( 84, "EN" ) + " " + text.getPath ( );
		assertTrue ( CL_Logs.selectAll ( ).stream ( ).map ( CL_BeanLog::getMessage ).anyMatch ( sLine::equals ) );
		}

	/**
	 * A>A (which V>A jobs run through too) and V>V, whose sound is also resampled to 22050 Hz.
	 */
	@Test
	public void aRangeStartingAfterZeroGivesOnlyThatPart ( ) throws Exception
		{
		for ( String[] c : new String[][] { { "A>A", "in.mp3", "out.wav" }, { "V>V", "in.mp4", "out.avi" } } )
			{
			// Called again for each case, so the folder and the store are new and record returns
			// this case's job.
			fresh ( );
			// 1 s to 2 s of a 2 s file: the trial stops at 30 % of that second.
			CL_BeanVideo job = job ( c[0], media ( c[1], c[0].equals ( "V>V" ) ), "", s_sDir + c[2] );
			job.setIsTimeStampChanged ( true );
			// StartSS 1 with the EndSS 2 that job sets gives a range of 1 s. Stopping near 30 % of
			// it leaves about 0.3 s, inside the 200 to 600 ms window.
			job.setStartSS ( 1 );
			// The size is the input's own 160x120, so only the time range changes the result.
			job.setWidth ( 160 );
			job.setHeight ( 120 );
			if ( c[0].equals ( "V>V" ) ) job.setSampleRate ( 22050 );
			CL_Controller controller = run ( job );
			assertTrial ( 30 );
			assertDuration ( controller, job.getOUT ( ), 200, 600 );
			}
		}
	}
