/*
 * Converts one audio file to another on its own thread using Xuggler. It opens the source
 * container, picks an audio stream and decodes its packets into 32-bit samples. When the channel
 * count or sample rate differs from the requested one, the samples are resampled before an
 * IMediaWriter encodes them to the output path. An optional start/end window limits which packets
 * are encoded. While running it updates the controller's progress bar, and on finishing or failing
 * it logs errors, releases the Xuggler objects and calls controller.runEndOfProcess.
 */
package Conversions;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Logs;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import com.xuggle.mediatool.IMediaWriter;
import com.xuggle.mediatool.ToolFactory;
import com.xuggle.xuggler.IAudioResampler;
import com.xuggle.xuggler.IAudioSamples;
import com.xuggle.xuggler.ICodec;
import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IPacket;
import com.xuggle.xuggler.IStream;
import com.xuggle.xuggler.IStreamCoder;

import java.io.File;

public class CL_ConvertAudioToAudio extends Thread implements Runnable, CL_Constants
	{
	private CL_Controller controller = null;

	/**
	 * The process number appears 1-based as "#n" in every log record.
	 */
	private int m_iProcess = 0;

	private long lTimeStamp = 0;
	private String pathaudio1 = null;
	private String pathaudio = null;
	private int m_iSampleRate = 0;
	private int m_iChannels = 0;

	/**
	 * Set true in the constructor, so isRunning reports true before start is called and turns
	 * false only after run has cleaned up.
	 */
	private boolean m_isRunning = false;

	private int m_iProgress = 0;

	// TIMESTAMP
	private boolean m_isTimeStampChanged = false;
	private long m_lStartTimeStamp = 0;
	private long m_lEndTimeStamp = 0;

	/**
	 * Start and end times arrive in seconds and are stored in milliseconds, so 90 becomes 90000.
	 */
	public CL_ConvertAudioToAudio ( CL_Controller _controller, int _iProcess, String _pathaudio1, String _pathaudio,
		int _kbps, int _iSampleRate, int _iChannels,
	// TIMESTAMP
		boolean _isTimeStampChanged, long _lStartTimeStamp, long _lEndTimeStamp )
		{
		m_isRunning = true;
		controller = _controller;

		m_iProcess = _iProcess;
		pathaudio1 = _pathaudio1;
		pathaudio = _pathaudio;

		m_iSampleRate = _iSampleRate;
		m_iChannels = _iChannels;

		// TIMESTAMP
		m_isTimeStampChanged = _isTimeStampChanged;
		m_lStartTimeStamp = _lStartTimeStamp * 1000;
		m_lEndTimeStamp = _lEndTimeStamp * 1000;
		}

	@Override
	public void run ( )
		{
		controller.setSaveToFile ( false );

		// Any existing output file is deleted so the writer starts from scratch.
		if ( new File ( pathaudio ).exists ( ) ) new File ( pathaudio ).delete ( );
		
		IMediaWriter mWriter = null;
		IContainer container1 = null;
		IStreamCoder coderAudio1 = null;

		int streamAudioId = -1;
		
		controller.getVideoPanel ( ).setImage ( controller.getAudioImage ( ), 0, 0 );

		IPacket packet = IPacket.make ( );

		IAudioResampler audioResampler = null;

		try
			{
			mWriter = ToolFactory.makeWriter ( pathaudio );
			
			mWriter.setForceInterleave ( true );

			container1 = IContainer.make ( );
			container1.setInputBufferLength ( 512 );

			if ( container1.open ( pathaudio1, IContainer.Type.READ, null ) < 0 ) throw new IllegalArgumentException (
				CL_Translations.translateByID ( 84, CL_Application.m_sLang ) + " " + pathaudio1 );

			// If several audio streams exist, the last one is used, because each match overwrites
			// streamAudioId.
			for ( int i = 0; i < container1.getNumStreams ( ); i++ )
				{
				IStream stream = container1.getStream ( i );
				IStreamCoder coder = stream.getStreamCoder ( );

				if ( coder.getCodecType ( ) == ICodec.Type.CODEC_TYPE_AUDIO ) streamAudioId = i;
				}

			if ( streamAudioId < 0 ) throw new RuntimeException (
				CL_Translations.translateByID ( 85, CL_Application.m_sLang ) + " " + pathaudio1 );

			coderAudio1 = container1.getStream ( streamAudioId ).getStreamCoder ( );

			if ( coderAudio1.open ( null, null ) < 0 ) throw new RuntimeException ( CL_Translations.translateByID (
				87, CL_Application.m_sLang ) + " " + pathaudio1 );

			// Output stream index 0 is created with the requested channel count and sample rate,
			// and every encodeAudio call below targets that index.
			mWriter.addAudioStream ( 0, 0, m_iChannels, m_iSampleRate );

			long lProgressTimeStamp = 0;
			boolean isStopEncoding = false;
			while ( ( container1.readNextPacket ( packet ) >= 0 ) && ( CL_Controller.m_isAllThreadsEnabledRunning )
				&& ( ! isStopEncoding ) )
				{
				// Converts the packet time to milliseconds: timestamp 90000 with time base 1/90000
				// is 1.0 s, which gives 1000.
				lTimeStamp = ( long ) ( packet.getTimeStamp ( ) * packet.getTimeBase ( ).getDouble ( ) * 1000 );

				// Keeps the highest time seen, so the displayed progress never moves backwards.
				if ( lTimeStamp > lProgressTimeStamp ) lProgressTimeStamp = lTimeStamp;

				// Without a window every packet passes. With a window, packets before the start
				// are skipped, and the loop stops once a packet passes the end.
				if ( ( ( lTimeStamp >= m_lStartTimeStamp ) && ( m_isTimeStampChanged ) ) || ( ! m_isTimeStampChanged ) )
					{
					if ( packet.getStreamIndex ( ) == streamAudioId )
						{
						IAudioSamples samples = IAudioSamples.make ( 512, coderAudio1.getChannels ( ),
							IAudioSamples.Format.FMT_S32 );

						coderAudio1.decodeAudio ( samples, packet, 0 );

						if ( samples.isComplete ( ) )
							{
							// TIMESTAMP
							samples.setTimeStamp ( samples.getTimeStamp ( ) - m_lStartTimeStamp * 1000 );

							if ( ( coderAudio1.getChannels ( ) == m_iChannels )
								&& ( coderAudio1.getSampleRate ( ) == m_iSampleRate ) )
								{
								mWriter.encodeAudio ( 0, samples );
								}
							else
								{
								IAudioSamples out = IAudioSamples.make ( 512, m_iChannels,
									IAudioSamples.Format.FMT_S32 );

								// The resampler is built once, from the first block that needs it,
								// with output parameters first and input second. Later blocks
								// reuse it, which relies on the input format staying the same.
								if ( audioResampler == null )
									{
									audioResampler = IAudioResampler.make ( m_iChannels, coderAudio1.getChannels ( ),
										m_iSampleRate, coderAudio1.getSampleRate ( ) );
									}
								audioResampler.resample ( out, samples, 512 );

								mWriter.encodeAudio ( 0, out );

								out = null;
								}
							}
						samples = null;
						}

					try
						{
						controller.getProgressBar ( ).setString (
							lTos ( lProgressTimeStamp ) + "/" + lTos ( m_lEndTimeStamp ) );
						}
					catch ( Exception ex )
						{
						}

					// For a window of 10 s to 70 s (10000 to 70000 ms) and a progress time of
					// 40000 ms, this gives 100 × 30000 / 60000 = 50.
					int iProgress = ( int ) ( 100.0f * ( ( lProgressTimeStamp - m_lStartTimeStamp ) * 1.0f / ( ( m_lEndTimeStamp - m_lStartTimeStamp ) * 1.0f ) ) );

					controller.getProgressBar ( ).setValue ( iProgress );

					// The bar has already received the raw value, so only m_iProgress and
					// setProgress see the value rounded up to 100.
					if ( iProgress > 98 ) iProgress = 100;

					// setProgress runs only when the percentage changes, and it also receives the
					// output file's current size in bytes.
					if ( m_iProgress != iProgress )
						{
						m_iProgress = iProgress;

						try
							{
							controller.setProgress ( iProgress + "",
								new File ( pathaudio ).length ( ) + "" );
							}
						catch ( Exception ex )
							{
							}
						}

					// Without a valid licence, encoding stops once the bar reaches 30.
					if ( ( ! CL_RegistryUser.isLicenceOK ) && ( controller.getProgressBar ( ).getValue ( ) >= 30 ) ) isStopEncoding = true;
					}

				if ( ( m_lEndTimeStamp < lTimeStamp ) && ( m_isTimeStampChanged ) ) isStopEncoding = true;

				// Pauses one millisecond per packet. If the thread is interrupted, sleep throws,
				// and the generic catch logs it.
				Thread.sleep ( 1 );
				}
			}
		catch ( Exception exception )
			{
			// Known Xuggler messages map to translated log lines, and the raw message is always
			// logged after them.
			if ( exception.getMessage ( ) != null )
				{
				if ( exception.getMessage ( ).contains ( "could not guess audio codec" ) ) CL_Logs.addRecord ( "#" +
					( m_iProcess + 1 ) + " " + CL_Translations.translateByID ( 92, CL_Application.m_sLang ) );
				else if ( exception.getMessage ( ).contains ( "could not guess video codec" ) ) CL_Logs.addRecord (
					"#" + ( m_iProcess + 1 ) + " " +
						CL_Translations.translateByID ( 93, CL_Application.m_sLang ) );
				else if ( exception.getMessage ( ).contains ( "failed to encode video" ) ) CL_Logs.addRecord ( "#" +
					( m_iProcess + 1 ) + " " + CL_Translations.translateByID ( 91, CL_Application.m_sLang ) );
				else if ( exception.getMessage ( ).contains ( "failed to encode audio" ) ) CL_Logs.addRecord ( "#" +
					( m_iProcess + 1 ) + " " + CL_Translations.translateByID ( 81, CL_Application.m_sLang ) );
				else if ( exception.getMessage ( ).contains ( "could not open" ) ) CL_Logs.addRecord ( "#" +
					( m_iProcess + 1 ) + " " + CL_Translations.translateByID ( 84, CL_Application.m_sLang ) );

				CL_Logs.addRecord ( "#" + ( m_iProcess + 1 ) + " " + exception.getMessage ( ) );
				}
			else CL_Logs.addRecord ( "#" + ( m_iProcess + 1 ) + " " +
				CL_Translations.translateByID ( 95, CL_Application.m_sLang ) );
			}
		catch ( OutOfMemoryError e )
			{
			String oomMsg = e.getMessage ( );
			if ( oomMsg != null && oomMsg.contains ( "memory" ) )
				{
				CL_Logs.addRecord ( "#" + ( m_iProcess + 1 ) + " " + CL_Translations.translateByID ( 90, CL_Application.m_sLang ) );
				}
			CL_Logs.addRecord ( "#" + ( m_iProcess + 1 ) + " " + oomMsg );
			}
		finally
			{
			audioResampler = null;

			// The finally block runs on success and on failure, releasing the packet, the decoder,
			// the input container and then the writer.
			if ( packet != null ) packet.reset ( );
			packet = null;

			if ( coderAudio1 != null ) coderAudio1.close ( );
			coderAudio1 = null;

			if ( container1 != null )
				{
				container1.close ( );
				container1.flushPackets ( );
				}
			container1 = null;

			if ( mWriter != null )
				{
				try
					{
					// Closing the writer finishes the output file, and any failure here is
					// ignored.
					mWriter.close ( );
					}
				catch ( Exception ex )
					{
					mWriter = null;
					}
				}
			mWriter = null;
			}

		// The flag is cleared before runEndOfProcess, so the controller sees this thread as
		// finished.
		m_isRunning = false;

		controller.runEndOfProcess ( );
		}

	public boolean isRunning ( )
		{
		return m_isRunning;
		}

	/**
	 * Formats milliseconds as HH:MM:SS. For example, 3725000 gives h=1, m=62−60=2 and
	 * s=3725−120−3600=5, so the result is "01:02:05". Hours are not wrapped, so 100 hours prints
	 * as "100".
	 */
	private static String lTos ( long _l )
		{
		long h = ( _l / 1000 / 60 / 60 );
		long m = ( _l / 1000 / 60 - ( h * 60 ) );
		long s = ( _l / 1000 - ( 60 * m ) - ( h * 60 * 60 ) );
		return addZero ( h ) + ":" + addZero ( m ) + ":" + addZero ( s );
		}

	/**
	 * Pads single digits to two characters, and values of 10 or more are returned unchanged.
	 */
	private static String addZero ( long _l )
		{
		if ( _l < 10 ) return "0" + _l;
		return _l + "";
		}
	}
