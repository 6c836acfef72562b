/*
 * Joins two input media files into one output file by decoding each file in turn and re-encoding
 * its video frames, and its audio samples unless images-only is set, through a single Xuggler
 * writer. The second file's picture and sample timestamps are shifted by the first file's duration
 * so its content follows the first. The work runs on its own thread: run opens both demuxers,
 * requires each to have a video and an audio stream, opens their decoders, defines the output
 * streams from the first file, then pumps packets from file one and then file two. While pumping
 * it feeds the controller's preview panel and progress bar, and it stops early when the static
 * flag CL_Controller.m_isAllThreadsEnabledRunning is false or the licence cap is reached. Cleanup
 * then releases every resource before controller.runEndOfProcess is called.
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
import com.xuggle.xuggler.IAudioSamples;
import com.xuggle.xuggler.ICodec;
import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IPacket;
import com.xuggle.xuggler.IStream;
import com.xuggle.xuggler.IStreamCoder;
import com.xuggle.xuggler.IVideoPicture;
import com.xuggle.xuggler.video.ConverterFactory;
import com.xuggle.xuggler.video.IConverter;

import java.io.File;

/**
 * Extends Thread, so the job starts through start(), which runs run on a new thread; every field
 * is set once by the constructor except the progress and timestamp fields that run updates.
 */
public class CL_MergeVideoAndVideo extends Thread implements Runnable,CL_Constants 
{
	private CL_Controller controller = null;
	/**
	 * Used only to prefix log records as "#" + (m_iProcess+1), so index 0 is logged as #1.
	 */
	private int m_iProcess = 0;
	/**
	 * Milliseconds of the last packet read; in the second loop it already includes the first
	 * file's duration.
	 */
	private long lTimeStamp = 0;
	private String pathvideo1 = null;
	private String pathvideo2 = null;
	private String pathvideo = null;
	/**
	 * When true, audio packets are skipped, yet an audio stream is still added to the writer and
	 * both inputs must still contain audio.
	 */
	private boolean m_isImagesOnly = false;

	/**
	 * Set to true in the constructor rather than in run, so isRunning reports true even before the
	 * thread is scheduled.
	 */
	private boolean m_isRunning = false;

	/**
	 * Last percentage sent through controller.setProgress, kept so that call is made only when the
	 * value changes.
	 */
	private int m_iProgress = 0;


	/* ======================================================= */
	/** Constructor */
	/* ======================================================= */
	public CL_MergeVideoAndVideo( final CL_Controller _controller, final int _iProcess, final String _pathvideo1, final String _pathvideo2, final String _pathvideo , final boolean _isImagesOnly) {
		m_isRunning = true;
		controller = _controller;
		m_iProcess = _iProcess;
		pathvideo1 = _pathvideo1;
		pathvideo2 = _pathvideo2;
		pathvideo = _pathvideo;
		m_isImagesOnly = _isImagesOnly;
	}







	@Override
	public void run() {
		//=======================================================
		// INIT
		//=======================================================

		controller.setSaveToFile(false);
		// Removes any earlier output so the writer starts from an empty file.
		if ( new File(pathvideo).exists() ) new File(pathvideo).delete();


		// Declared outside the try block so the finally block can release whatever was opened
		// before a failure.
		IMediaWriter mWriter = null;

		IContainer container1 = null;
		IContainer container2 = null;

		IStreamCoder coderVideo1 = null;
		IStreamCoder coderVideo2 = null;
		IStreamCoder coderAudio1 = null;
		IStreamCoder coderAudio2 = null;

		// A value of -1 means no stream of that kind has been found yet.
		int streamVideoId1 = -1;
		int streamVideoId2 = -1;
		int streamAudioId1 = -1;
		int streamAudioId2 = -1;

		IPacket packet1 = IPacket.make();
		IPacket packet2 = IPacket.make();


		try{



			//=======================================================
			// MEDIA WRITER
			//=======================================================

			mWriter = ToolFactory.makeWriter(pathvideo);	
			mWriter.setForceInterleave(true);


			//=======================================================
			// CONTAINER VIDEO 1
			//=======================================================

			//1) Create the Demuxer.
			container1 = IContainer.make();
			container1.setInputBufferLength(512);

			//2) Open the Demuxer
			if ( container1.open(pathvideo1, IContainer.Type.READ, null) < 0)
				throw new IllegalArgumentException( CL_Translations.translateByID(84,CL_Application.m_sLang) + " " + pathvideo1);	


			//3) Loop for determine video and audio streams
			for(int i=0; i< container1.getNumStreams(); i++) {
				// If a file holds several streams of one type, the last one found wins.
				IStream stream = container1.getStream(i);
				IStreamCoder coder = stream.getStreamCoder();
				if ( coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO ) streamAudioId1 = i;
				if ( coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO ) streamVideoId1 = i;
			}
			if (streamVideoId1 < 0) {
				throw new RuntimeException( CL_Translations.translateByID(86,CL_Application.m_sLang) + " " + pathvideo1);	
			}
			if (streamAudioId1 < 0) {
				throw new RuntimeException( CL_Translations.translateByID(85,CL_Application.m_sLang) + " " + pathvideo1);	
			}


			// Decoders must be opened before packets are decoded; the opening of the second file's
			// decoders follows the same order.
			coderVideo1 = container1.getStream(streamVideoId1).getStreamCoder();
			if (coderVideo1.open(null, null) < 0)throw new RuntimeException(CL_Translations.translateByID(88,CL_Application.m_sLang) + " " + pathvideo1);	
			coderAudio1 = container1.getStream(streamAudioId1).getStreamCoder();
			if (coderAudio1.open(null, null) < 0) throw new RuntimeException(CL_Translations.translateByID(87,CL_Application.m_sLang) + " " + pathvideo1);	



			//=======================================================
			// CONTAINER 2
			//=======================================================

			//1) Create the Demuxer.
			container2 = IContainer.make();
			// Unlike the first input, which uses 512, this input gets a buffer length of 0.
			container2.setInputBufferLength(0);

			//2) Open the Demuxer
			if ( container2.open(pathvideo2, IContainer.Type.READ, null) < 0)
				throw new IllegalArgumentException( CL_Translations.translateByID(84,CL_Application.m_sLang) + " " + pathvideo2);	

			//3) Loop for determine video and audio streams
			for(int i=0; i< container2.getNumStreams(); i++) {
				IStream stream = container2.getStream(i);
				IStreamCoder coder = stream.getStreamCoder();
				if ( coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO ) streamAudioId2 = i;
				if ( coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO ) streamVideoId2 = i;
			}
			if (streamVideoId2 < 0) {
				throw new RuntimeException( CL_Translations.translateByID(86,CL_Application.m_sLang) + " " + pathvideo2);	
			}
			if (streamAudioId2 < 0) {
				throw new RuntimeException( CL_Translations.translateByID(85,CL_Application.m_sLang) + " " + pathvideo2);	
			}



			coderVideo2 = container2.getStream(streamVideoId2).getStreamCoder();
			if (coderVideo2.open(null, null) < 0)throw new RuntimeException(CL_Translations.translateByID(88,CL_Application.m_sLang) + " " + pathvideo2);	
			coderAudio2 = container2.getStream(streamAudioId2).getStreamCoder();
			if (coderAudio2.open(null, null) < 0) throw new RuntimeException(CL_Translations.translateByID(87,CL_Application.m_sLang) + " " + pathvideo2);	




			//=======================================================
			// ADD STREAMS ( Video and Audio )
			//=======================================================
			mWriter.addVideoStream(0,0, coderVideo1.getWidth(), coderVideo1.getHeight());
			// Video is output index 0 and audio index 1, both sized from the first file only, so
			// the second file's frames and samples are written as decoded, with no resize or
			// resample here.
			mWriter.addAudioStream(1,0, coderAudio1.getChannels(), coderAudio1.getSampleRate());



			//=======================================================
			// CONTAINER VIDEO 1
			//=======================================================
			//Begin reading packets
			long lProgressTimeStamp = 0;
			boolean isStopEncoding1 = false;
			// Reads until end of file, a global stop or the licence cap; the stop flag is checked
			// before each packet, not during a decode.
			while ( container1.readNextPacket(packet1) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning && ! isStopEncoding1 ) {

				// Converts the packet timestamp to milliseconds, e.g. timestamp 180000 with time
				// base 1/90000 gives 2.0 s, so 2000 ms.
				lTimeStamp = (long) (packet1.getTimeStamp()*packet1.getTimeBase().getDouble()*1000);
				// Packets from the audio and video streams interleave, so only the largest time
				// seen drives progress and it never moves backward.
				if ( lTimeStamp > lProgressTimeStamp ) lProgressTimeStamp = lTimeStamp; // keep better timestamp

				if ( packet1.getStreamIndex() == streamVideoId1 ){
					IVideoPicture picture = IVideoPicture.make(coderVideo1.getPixelType(),coderVideo1.getWidth(), coderVideo1.getHeight());						
					// A packet may not hold a whole picture, so only complete pictures are encoded
					// and shown.
					coderVideo1.decodeVideo(picture, packet1, 0);
					if (picture.isComplete()) {	
						mWriter.encodeVideo(0,picture);
						// Converts the decoded frame to a BGR image for the preview panel.
						IConverter converter = ConverterFactory.createConverter("XUGGLER-BGR-24", picture);
						controller.getVideoPanel().setImage(converter.toImage(picture),0,0);
					}
					picture = null;
				}

				if (! m_isImagesOnly ) {
					if ( packet1.getStreamIndex() == streamAudioId1 ){
						// A buffer of 512 samples in signed 32-bit format per audio packet;
						// incomplete buffers are not written.
						IAudioSamples samples = IAudioSamples.make(512, coderAudio1.getChannels(), IAudioSamples.Format.FMT_S32);
						coderAudio1.decodeAudio(samples, packet1, 0);
						if(samples.isComplete()) {							
							mWriter.encodeAudio(1,samples);
						}
						samples = null;
					}
				}

				// Durations are in microseconds, so /1000 gives milliseconds; the total is the sum
				// of both files.
				try{ controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(container1.getDuration()/1000+container2.getDuration()/1000) ); } catch (final Exception _e) {};
				// Example: files of 60 s and 40 s give a total of 100000 ms, so a progress time of
				// 25000 ms yields 25.
				int iProgress = (int) (100F*( lProgressTimeStamp*1F / ( (container1.getDuration()/1000+container2.getDuration()/1000)*1F ) ) );
				controller.getProgressBar().setValue(iProgress);
				// The bar already got the raw value; the snap from above 98 to 100 affects only
				// what is passed to setProgress.
				if ( iProgress > 98 ) iProgress = 100;
				if ( m_iProgress != iProgress ) {
					m_iProgress = iProgress;
					try{ controller.setProgress(iProgress+"",new File(pathvideo).length()+""); } catch (final Exception _e) {};
				}
				// Without a valid licence the first file stops once the bar reaches 30.
				if ( ! CL_RegistryUser.isLicenceOK && controller.getProgressBar().getValue() >= 30 ) isStopEncoding1 = true;
				// An interruption here throws InterruptedException, which the Exception handler
				// below logs.
				Thread.sleep(1);

			}


			// Cleared and nulled here so the finally block does not reset it a second time.
			if ( packet1 != null ) packet1.reset();
			packet1 = null;



			//=======================================================
			// CONTAINER VIDEO 2
			//=======================================================
			//Begin reading packets
			boolean isStopEncoding2 = false;
			while ( (container2.readNextPacket(packet2) >= 0) && CL_Controller.m_isAllThreadsEnabledRunning && ! isStopEncoding2 ) {



				// Offsets by the first file's duration in milliseconds so progress keeps rising
				// from where the first file ended.
				lTimeStamp = (long) (packet2.getTimeStamp()*packet2.getTimeBase().getDouble()*1000)+container1.getDuration()/1000; // + CONTAINER 1
				if ( lTimeStamp > lProgressTimeStamp ) lProgressTimeStamp = lTimeStamp; // keep better timestamp

				if ( packet2.getStreamIndex() == streamVideoId2 ){
					IVideoPicture picture = IVideoPicture.make(coderVideo2.getPixelType(),coderVideo2.getWidth(), coderVideo2.getHeight());						
					coderVideo2.decodeVideo(picture, packet2, 0);
					if (picture.isComplete()) {
						// Picture timestamps and container duration are both in microseconds, so
						// this places the frame after the first file's content.
						picture.setTimeStamp(picture.getTimeStamp()+container1.getDuration());
						mWriter.encodeVideo(0,picture);
						IConverter converter = ConverterFactory.createConverter("XUGGLER-BGR-24", picture);
						controller.getVideoPanel().setImage(converter.toImage(picture),0,0);
					}
					picture = null;
				}

				if (! m_isImagesOnly ) {
					if ( packet2.getStreamIndex() == streamAudioId2 ){
						IAudioSamples samples = IAudioSamples.make(512, coderAudio2.getChannels(), IAudioSamples.Format.FMT_S32);
						coderAudio2.decodeAudio(samples, packet2, 0);
						if(samples.isComplete()) {
							samples.setTimeStamp(samples.getTimeStamp()+container1.getDuration());							
							mWriter.encodeAudio(1,samples);
						}
						samples = null;
					}
				}

				try{ controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(container1.getDuration()/1000+container2.getDuration()/1000) ); } catch (final Exception _e) {};
				int iProgress = (int) (100F*( lProgressTimeStamp*1F / ( (container1.getDuration()/1000+container2.getDuration()/1000)*1F ) ) );
				controller.getProgressBar().setValue(iProgress);
				if ( iProgress > 98 ) iProgress = 100;
				if ( m_iProgress != iProgress ) {
					m_iProgress = iProgress;
					try{ controller.setProgress(iProgress+"",new File(pathvideo).length()+""); } catch (final Exception _e) {};
				}
				// Without a valid licence the second file stops once the bar reaches 60.
				if ( ! CL_RegistryUser.isLicenceOK && controller.getProgressBar().getValue() >= 60 ) isStopEncoding2 = true;
				Thread.sleep(1);
			} 






		} catch (final Exception _e) {
			// Known failure texts add a translated log line first; the raw message is then logged
			// in every case where a message exists.
			if ( _e.getMessage() != null ) {
				if ( _e.getMessage().contains("could not guess audio codec") ) CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(92,CL_Application.m_sLang) ); 
				else if ( _e.getMessage().contains("could not guess video codec") ) CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(93,CL_Application.m_sLang) ); 
				else if ( _e.getMessage().contains("failed to encode video") )  CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(91,CL_Application.m_sLang) );
				else if ( _e.getMessage().contains("failed to encode audio") )  CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(81,CL_Application.m_sLang) );
				else if ( _e.getMessage().contains("could not open") ) CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(84,CL_Application.m_sLang) ); 
				CL_Logs.addRecord("#"+ (m_iProcess+1) + " " + _e.getMessage() ); 
			} else {
				CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(95,CL_Application.m_sLang) ); 
			}
		} catch (final OutOfMemoryError _ome) {
			String oomMsg = _ome.getMessage();
			// The translated out-of-memory line is added only when the message mentions memory;
			// the raw message, which may be null, is always logged.
			if ( oomMsg != null && oomMsg.contains("memory") ) {
				CL_Logs.addRecord("#" + (m_iProcess+1) + " " + CL_Translations.translateByID(90,CL_Application.m_sLang) );
			}
			CL_Logs.addRecord("#"+ (m_iProcess+1) + " " + oomMsg ); 
		} finally {
			// Runs on success and on failure; each resource is closed only if it was created
			// before the failure.
			if ( packet1 != null ) packet1.reset();
			packet1 = null;
			if ( packet2 != null ) packet2.reset();
			packet2 = null;

			if (coderVideo1 != null) {
				coderVideo1.close();	
			}
			coderVideo1 = null;

			if (coderVideo2 != null) {
				coderVideo2.close();	
			}
			coderVideo2 = null;

			if (coderAudio1 != null) {
				coderAudio1.close();
			}
			coderAudio1 = null;

			if (coderAudio2 != null) {
				coderAudio2.close();
			}
			coderAudio2 = null;

			if (container1 != null) {
				container1.close();
				container1.flushPackets();;
			}
			container1 = null;

			if (container2 != null) {
				container2.close();
				container2.flushPackets();;
			}
			container2 = null;


			if ( mWriter != null ) {
				// Closing the writer finishes the output file; a failure while closing is
				// swallowed so the end-of-process call below still runs.
				try { mWriter.close(); } catch (final Exception _e) { mWriter = null; }
			}
			mWriter = null;
		}



		// Cleared before runEndOfProcess, so code run from that call already sees this job as
		// finished.
		m_isRunning = false;
		controller.runEndOfProcess();
	}





	public boolean isRunning() {
		return m_isRunning;
	}






	/* ======================================================= */
	/** To String Time - Computing */
	/* ======================================================= */
	private static String lTos( final long _l ) {
		// Splits milliseconds into hours, minutes and seconds, e.g. 3725000 ms gives h=1,
		// m=62-60=2, s=3725-120-3600=5, shown as 01:02:05.
		final long h = (_l/1000/60/60);
		final long m = (_l/1000/60-h*60);
		final long s = (_l/1000-m*60-h*60*60);
		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	}

	/* ======================================================= */
	/** Add Zero - Computing */
	/* ======================================================= */
	private static String addZero( final long _l ) {
		// Pads single digits to two; values of 100 or more, such as long hour counts, are printed
		// in full.
		if ( _l < 10 ) {
			return "0" + _l;
		}
		return _l + "";
	}





}
