/*
 * Converts one video file into another on a background thread with Xuggler. run() opens the
 * source, finds its audio and video streams, decodes packets, resizes pictures and resamples audio
 * when the source differs from the requested size, channel count or sample rate, and passes the
 * results to a media writer for the output path. An optional time range limits which packets are
 * encoded and when reading stops. Each complete picture is shown in the controller's video panel,
 * and the progress bar and progress callback are updated. After everything is closed, the
 * controller is told the process has ended.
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
import com.xuggle.xuggler.IVideoPicture;
import com.xuggle.xuggler.IVideoResampler;
import com.xuggle.xuggler.video.ConverterFactory;
import com.xuggle.xuggler.video.IConverter;

import java.io.File;

/**
 * Encoding video to video
 *
 */
public class CL_ConvertVideoToVideo extends Thread implements Runnable, CL_Constants 
{
	private CL_Controller controller = null;
	
	/**
	 * Used only in log records, printed 1-based as "#" + (m_iProcess + 1).
	 */
	private int m_iProcess = 0;

	/**
	 * Timestamp in milliseconds of the packet read most recently: the packet timestamp times its
	 * time base gives seconds, and the factor 1000 gives milliseconds.
	 */
	private long lTimeStamp = 0;

	/**
	 * pathvideo1 is the source that is read; pathvideo is the output file that is written and
	 * deleted first if it exists.
	 */
	private String pathvideo1 = null;
	private String pathvideo = null;
	
	private int m_iSampleRate = 0;
	private int m_iChannels = 0;
	private boolean m_isImagesOnly = false;
	private int m_iWidth = 0;
	private int m_iHeight = 0;
	
	private boolean m_isRunning = false;
	
	/**
	 * Last percentage passed to controller.setProgress. Starting at 0 means nothing is reported
	 * until a nonzero percentage is computed.
	 */
	private int m_iProgress = 0;

	/**
	 * When false, every packet is encoded and reading stops only at end of file. The start value
	 * is still subtracted from output timestamps.
	 */
	private boolean m_isTimeStampChanged = false;
	private long m_lStartTimeStamp = 0;
	private long m_lEndTimeStamp = 0;

	/**
	 * Constructor
	 * @param _controller
	 * @param _iProcess
	 * @param _pathvideo1
	 * @param _pathvideo
	 * @param _kbps
	 * @param _iSampleRate
	 * @param _iChannels
	 * @param _isImagesOnly
	 * @param _iWidth
	 * @param _iHeight
	 * @param _isTimeStampChanged
	 * @param _lStartTimeStamp
	 * @param _lEndTimeStamp
	 */
	public CL_ConvertVideoToVideo(final CL_Controller _controller, final int _iProcess, final String _pathvideo1, final String _pathvideo, final int _kbps, final int _iSampleRate, final int _iChannels, final boolean _isImagesOnly, final int _iWidth, final int _iHeight, final boolean _isTimeStampChanged, final long _lStartTimeStamp, final long _lEndTimeStamp )
	{
		// Set here rather than in run(), so isRunning() is already true before the thread starts.
		m_isRunning = true;
		controller = _controller;
		m_iProcess = _iProcess;
		pathvideo1 = _pathvideo1;
		pathvideo = _pathvideo;
		m_iSampleRate = _iSampleRate;
		m_iChannels = _iChannels;
		m_isImagesOnly = _isImagesOnly;
		m_iWidth = _iWidth;
		m_iHeight = _iHeight;
		m_isTimeStampChanged = _isTimeStampChanged;
		// Packet times are compared in milliseconds, so multiplying by 1000 keeps the range
		// consistent only if these arguments are in seconds.
		m_lStartTimeStamp = _lStartTimeStamp * 1000;
		m_lEndTimeStamp = _lEndTimeStamp * 1000;
	}
	
	/**
	 * Runner
	 */
	@Override
	public void run() 
	{
		controller.setSaveToFile(false);
		// The old output is removed before the writer is created, so a stale file is not reported
		// as the current output size.
		if ( new File(pathvideo).exists() )
		{
			new File(pathvideo).delete();
		}
		
		IMediaWriter mWriter = null;

		IContainer container1 = null;
		IStreamCoder coderVideo1 = null;
		IStreamCoder coderAudio1 = null;
		int streamAudioId = -1;
		int streamVideoId = -1;
		IPacket packet = IPacket.make();
		
		IAudioResampler audioResampler = null;
		IVideoResampler videoResampler = null;

		try
		{
			mWriter = ToolFactory.makeWriter(pathvideo);
			mWriter.setForceInterleave(true);
			
			// video-1
			container1 = IContainer.make();
		    container1.setInputBufferLength(512);
		    if ( container1.open(pathvideo1, IContainer.Type.READ, null) < 0 )
		    {
		    	throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang) + " " + pathvideo1);
		    }
		    // If a file has several streams of one kind, the one with the highest index wins.
		    for(int i = 0; i < container1.getNumStreams(); i ++)
	        {
	            IStream stream = container1.getStream(i);
	            IStreamCoder coder = stream.getStreamCoder();
	            if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO)
	            {
	            	streamAudioId = i;
	            }
	            if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO)
	            {
	               streamVideoId = i;
	            }
	        }
		    // Both an audio and a video stream are required, even when only images are written.
		    if ( streamAudioId < 0 )
		    {
		    	throw new RuntimeException(CL_Translations.translateByID(85, CL_Application.m_sLang) + " " + pathvideo1);
		    }
		    if ( streamVideoId < 0 )
		    {
		    	throw new RuntimeException(CL_Translations.translateByID(86, CL_Application.m_sLang) + " " + pathvideo1);
		    }
		    coderVideo1 = container1.getStream(streamVideoId).getStreamCoder();
			if ( coderVideo1.open(null, null) < 0 )
			{
				throw new RuntimeException(CL_Translations.translateByID(88, CL_Application.m_sLang) + " " + pathvideo1);
			}
			
			coderAudio1 = container1.getStream(streamAudioId).getStreamCoder();
			if ( coderAudio1.open(null, null) < 0 )
			{
				throw new RuntimeException(CL_Translations.translateByID(87, CL_Application.m_sLang) + " " + pathvideo1);
			}
			
			// The writer's stream 0 is video and stream 1 is audio; the encodeVideo and
			// encodeAudio calls below use these indexes.
			mWriter.addVideoStream(0, 0, m_iWidth, m_iHeight);
			mWriter.addAudioStream(1, 0, m_iChannels, m_iSampleRate);
			
			// Holds the largest packet time seen so far. Audio and video packets can arrive with
			// interleaved times, so this keeps the progress display from going backwards.
			long                lProgressTimeStamp = 0;
			boolean 			isStopEncoding = false;
			
		    // The static controller flag is read on every packet, so clearing it stops this and
		    // any other converter that checks it.
		    while( (container1.readNextPacket(packet) >= 0) && CL_Controller.m_isAllThreadsEnabledRunning && !isStopEncoding)
		    {
		    	lTimeStamp = (long)(packet.getTimeStamp() * (packet.getTimeBase().getDouble()) * 1000);
		    	if ( lTimeStamp > lProgressTimeStamp )
		    	{
		    		lProgressTimeStamp = lTimeStamp;
		    	}
				
				// only packets from the start time on are encoded when a time range is set
				if ( lTimeStamp >= m_lStartTimeStamp && m_isTimeStampChanged || !m_isTimeStampChanged )
				{
					if (packet.getStreamIndex() == streamVideoId) 
			        {
			            IVideoPicture picture = IVideoPicture.make(coderVideo1.getPixelType(), coderVideo1.getWidth(), coderVideo1.getHeight());
			            coderVideo1.decodeVideo(picture, packet, 0);
			            if ( picture.isComplete())
			            {
			            	// Picture timestamps are in microseconds, so the start in milliseconds
			            	// is multiplied by 1000 again. A start of 10 s moves a frame at
			            	// 10,000,000 µs to 0.
			            	picture.setTimeStamp(picture.getTimeStamp() - m_lStartTimeStamp * 1000);
			            	if ( coderVideo1.getWidth() == m_iWidth && coderVideo1.getHeight() == m_iHeight )
			            	{
			            		mWriter.encodeVideo(0, picture);
			            	}
			            	else
			            	{
			            		// resampling
			            		IVideoPicture out = IVideoPicture.make(picture.getPixelType(), m_iWidth, m_iHeight);
			            		// The resampler is built once from the first picture's size and
			            		// then reused for every later frame.
			            		if ( videoResampler == null )
			            		{
			            			videoResampler = IVideoResampler.make(m_iWidth, m_iHeight, picture.getPixelType(), picture.getWidth(), picture.getHeight(), picture.getPixelType());
			            		}
			            		videoResampler.resample(out, picture);
		            			mWriter.encodeVideo(0, out);
		            			out = null;
			            	}
			            	// show in panel
			            	IConverter converter = ConverterFactory.createConverter("XUGGLER-BGR-24", picture);
			            	controller.getVideoPanel().setImage(converter.toImage(picture), 0, 0);
			            }
			            picture = null;
			         }
					if ( !m_isImagesOnly )
					{
				        if (packet.getStreamIndex() == streamAudioId)
				        {
				        	// Buffer for 512 samples of 32-bit signed data per channel.
				        	IAudioSamples samples = IAudioSamples.make(512, coderAudio1.getChannels(), IAudioSamples.Format.FMT_S32);
				            coderAudio1.decodeAudio(samples, packet, 0);
				            if ( samples.isComplete() )
				            {
				            	// Shifted by the same microsecond offset as video, so the two
				            	// streams stay aligned.
				            	samples.setTimeStamp(samples.getTimeStamp() - m_lStartTimeStamp * 1000);
				            	if ( coderAudio1.getChannels() == m_iChannels && coderAudio1.getSampleRate() == m_iSampleRate)
				            	{
				            		mWriter.encodeAudio(1, samples);					            		
				            	}
				            	else
				            	{
				            		// resampling
				            		IAudioSamples out = IAudioSamples.make(512, m_iChannels, IAudioSamples.Format.FMT_S32);
				            		// Resample from the source rate to the output container format.
				            		if ( audioResampler == null )
				            		{
				            			// Built once, with the output channels and rate first and
				            			// the source values second.
				            			audioResampler = IAudioResampler.make(m_iChannels, coderAudio1.getChannels(), m_iSampleRate, coderAudio1.getSampleRate());
				            		}
				            		audioResampler.resample(out, samples, 512);
					            	mWriter.encodeAudio(1, out);
					            	out = null;
				            	}
				            }
				            samples = null;
				         }
					}
					try
					{
						// Text such as "00:00:40/00:01:10". Display errors are ignored so that
						// they never stop encoding.
						controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(m_lEndTimeStamp));
					}
					catch ( Exception ex )
					{
						
					}
					// Percent of the range covered. Example: start 10000, end 70000, progress
					// 40000 gives 100 * 30000 / 60000 = 50. If end equals start, the float
					// division gives Infinity or NaN, which casts to Integer.MAX_VALUE or 0.
					int iProgress = (int)(100 * ( (lProgressTimeStamp - m_lStartTimeStamp) * 1f / ((m_lEndTimeStamp - m_lStartTimeStamp) * 1f) ));
					controller.getProgressBar().setValue(iProgress);
					// The bar has already received the raw value; only setProgress sees the value
					// rounded up to 100.
					if ( iProgress > 98 )
					{
						iProgress = 100;
					}
					// The callback, with the current output file size, fires only when the
					// percentage changes.
					if ( m_iProgress != iProgress )
					{
						m_iProgress = iProgress;						
						try
						{
							controller.setProgress(iProgress + "", new File(pathvideo).length() + ""); //progress, size
						}
						catch ( Exception ex )
						{
							
						}
					}
					// Without a valid licence, reading stops once the bar shows at least 30
					// percent.
					if ( !CL_RegistryUser.isLicenceOK && controller.getProgressBar().getValue() >= 30 )
					{
						isStopEncoding = true; // stop encoding
					}
				}
				// Checked after the packet has been handled, so the first packet past the end has
				// already been encoded when the loop stops.
				if ( m_lEndTimeStamp < lTimeStamp && m_isTimeStampChanged )
				{
					isStopEncoding = true; // stop encoding
				}
				// Gives other threads, such as the UI, a chance to run between packets.
				Thread.sleep(1); // pause for this thread			
		    }
		} 
		catch (Exception e) 
		{
			// Checks run in order and at most one translated record is added, then the raw message
			// is always logged. A message with no text gets a generic record instead.
			if ( e.getMessage() != null )
	        {
				if ( e.getMessage().contains("could not guess audio codec") )
				{
					CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(92, CL_Application.m_sLang));
				}
				else
			    if ( e.getMessage().contains("could not guess video codec") )
	            {
	            	CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(93, CL_Application.m_sLang));
	            }
	            else 
	            if ( e.getMessage().contains("failed to encode video") )
                {
               	 	CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(91, CL_Application.m_sLang));
                }
	            else
	            if ( e.getMessage().contains("failed to encode audio") )
                {
               	 	CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(81, CL_Application.m_sLang));
                }
	            else 
	            if ( e.getMessage().contains("could not open") )
	            {
	            	CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(84, CL_Application.m_sLang));
	            }				
				CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + e.getMessage());
	        }
			else
			{
				CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(95, CL_Application.m_sLang));
			}
		} 
		catch (OutOfMemoryError e) 
		{
			// A translated record is added only when the error text mentions memory; the raw text
			// is logged in every case.
			String oomMsg = e.getMessage();
			if ( oomMsg != null && oomMsg.contains("memory") )
			{
				CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(90, CL_Application.m_sLang)); 
			}
			CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + oomMsg);
		}
		finally
		{
			// close
			videoResampler = null;
			audioResampler = null;
			if ( packet != null )
			{
				packet.reset();
			}
			packet = null;
			
			// Decoders are closed before their container, and the container is flushed after it is
			// closed.
			if ( coderVideo1 != null )
			{
				coderVideo1.close();
			}
			coderVideo1 = null;
			if ( coderAudio1 != null )
			{
				coderAudio1.close();
			}
			coderAudio1 = null;
			
			if ( container1 != null )
			{
				container1.close();
				container1.flushPackets();
			}
			container1 = null;
			if ( mWriter != null )
			{
				// Closing the writer finalises the output. A failure here is swallowed so that the
				// end-of-process call below still runs.
				try
				{
					mWriter.close();
				}
				catch ( Exception ex )
				{
					mWriter = null;
				}
			}
			mWriter = null;
		}
		// Reached after either catch block handles a failure, so the controller is notified
		// whether or not encoding succeeded.
		m_isRunning = false;
		controller.runEndOfProcess();
	}
	
	/**
	 * Return true if process is running
	 * @return
	 */
	public boolean isRunning()
	{
		return m_isRunning;
	}

	/**
	 * Long to string : hh:mm:ss
	 * @param _l
	 * @return
	 */
	private static String lTos(final long _l)
	{
		// Splits milliseconds into whole hours, minutes and seconds. Example: 3725000 gives h = 1,
		// m = 62 - 60 = 2, s = 3725 - 120 - 3600 = 5, which prints "01:02:05".
		long h = _l / 1000 / 60 / 60;
		long m = _l / 1000 / 60 - h * 60;
		long s = _l / 1000 - m * 60 - h * 60 * 60;
		
		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	}
	
	/**
	 * Add 0 to number like n -> 0n
	 * @param _l
	 * @return
	 */
	private static String addZero(final long _l)
	{
		// Pads values below 10 to two digits; values of 100 or more keep all their digits.
		if ( _l < 10 )
		{
			return "0" + _l;
		}
		return _l + "";
	}
}
