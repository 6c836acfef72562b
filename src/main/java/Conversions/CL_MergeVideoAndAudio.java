/*
 * Runs on its own thread to combine the video stream of one file with the audio stream of another
 * into a new output file. It decodes video packets from the first input, encodes them as output
 * stream 0 and shows each frame in the controller's preview panel, measuring progress against the
 * video's duration alone. It then decodes the second input's audio and encodes it as stream 1 on
 * its own time stamps, with no progress updates. Without a valid licence the video loop stops at
 * 30 percent, while the audio loop still runs until its input ends or the global run flag clears.
 * Failures become log records, resources are released in finally, and the controller's
 * end-of-process hook runs last.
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
 * CL_MergeVideoAndAudio (merge video and audio together)
 */
public class CL_MergeVideoAndAudio extends Thread implements Runnable, CL_Constants {
    
    /**
     * Source of the preview panel, progress bar, progress callback and end-of-process hook.
     */
    private CL_Controller controller = null;
    /**
     * Shown in log records as "#" plus one.
     */
    private int m_iProcess = 0;
    /**
     * Latest video packet time in milliseconds; the audio loop never updates it.
     */
    private long lTimeStamp = 0;
    private String pathvideo1 = null;
    private String pathaudio2 = null;
    /**
     * Output path; deleted first if present, and its byte size goes with each progress update.
     */
    private String pathvideo = null;
    /**
     * True from construction, before start(), until cleanup ends.
     */
    private boolean m_isRunning = false;
    /**
     * Last percentage sent to the controller, so repeated values are not sent again.
     */
    private int m_iProgress = 0;
    
    public CL_MergeVideoAndAudio(CL_Controller _controller, int _iProcess, String _pathvideo1, String _pathaudio2, String _pathvideo) {
        m_isRunning = true;
        controller = _controller;
        m_iProcess = _iProcess;
        pathvideo1 = _pathvideo1;
        pathaudio2 = _pathaudio2;
        pathvideo = _pathvideo;
    }
    
    /**
     * Opens both inputs, writes all video and then all audio, cleans up in finally and notifies
     * the controller; no exception leaves the method.
     */
    public void run() {
        
        controller.setSaveToFile(false);
        
        // delete exist file
        if (new File(pathvideo).exists() == true) {
            new File(pathvideo).delete();
        }
        
        // create Objects            
        IMediaWriter mWriter = null;
        IContainer container1 = null;
        IContainer container2 = null;
        IStreamCoder coderVideo1 = null;
        IStreamCoder coderAudio2 = null;
        int streamVideoId1 = -1;
        int streamAudioId2 = -1;
        
        // Starts with the controller's audio image; decoded video frames replace it as they
        // arrive.
        controller.getVideoPanel().setImage(controller.getAudioImage(), 0, 0);
        
        // Made before the try so finally can reset them even if opening fails.
        IPacket packet1 = IPacket.make();
        IPacket packet2 = IPacket.make();
        
        try {
            mWriter = ToolFactory.makeWriter(pathvideo);
            mWriter.setForceInterleave(true);
            
            container1 = IContainer.make();
            container1.setInputBufferLength(512);
            
            if (container1.open(pathvideo1, IContainer.Type.READ, null) < 0) {
                throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang) + " " + pathvideo1);
            }
            
            // The last video stream found wins; only that stream's packets are decoded.
            for (int i = 0; i < container1.getNumStreams(); i++) {
                IStream stream = container1.getStream(i);
                IStreamCoder coder = stream.getStreamCoder();
                if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO) {
                    streamVideoId1 = i;
                }
            }
            
            if (streamVideoId1 < 0) {
                throw new RuntimeException(CL_Translations.translateByID(86, CL_Application.m_sLang) + " " + pathvideo1);
            }
            
            coderVideo1 = container1.getStream(streamVideoId1).getStreamCoder();
            if (coderVideo1.open(null, null) < 0) {
                throw new RuntimeException(CL_Translations.translateByID(88, CL_Application.m_sLang) + " " + pathvideo1);
            }
            
            container2 = IContainer.make();
            container2.setInputBufferLength(0);
            
            if (container2.open(pathaudio2, IContainer.Type.READ, null) < 0) {
                throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang) + " " + pathaudio2);
            }
            
            // The last audio stream in the second file is the one used.
            for (int i = 0; i < container2.getNumStreams(); i++) {
                IStream stream = container2.getStream(i);
                IStreamCoder coder = stream.getStreamCoder();
                if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO) {
                    streamAudioId2 = i;
                }
            }
            
            if (streamAudioId2 < 0) {
                throw new RuntimeException(CL_Translations.translateByID(85, CL_Application.m_sLang) + " " + pathaudio2);
            }
            
            coderAudio2 = container2.getStream(streamAudioId2).getStreamCoder();
            if (coderAudio2.open(null, null) < 0) {
                throw new RuntimeException(CL_Translations.translateByID(87, CL_Application.m_sLang) + " " + pathaudio2);
            }
            
            // Stream 0 copies the first input's frame size and stream 1 the second input's channel
            // count and sample rate; the loops below encode to these indexes.
            mWriter.addVideoStream(0, 0, coderVideo1.getWidth(), coderVideo1.getHeight());
            mWriter.addAudioStream(1, 0, coderAudio2.getChannels(), coderAudio2.getSampleRate());
            
            long lProgressTimeStamp = 0;
            // Stops only the video loop; the audio loop has no licence check.
            boolean isStopEncoding = false;
            
            // read video packets 
            while (container1.readNextPacket(packet1) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning && isStopEncoding == false) {
                
                // store time of progress, save this progress time, and before to set time of progress displaying
                lTimeStamp = (long) (packet1.getTimeStamp() * packet1.getTimeBase().getDouble() * 1000);
                // Clock in milliseconds, taken from each packet's time stamp and time base before
                // the stream check, so packets of other streams also move it, and kept as a
                // running maximum.
                if (lTimeStamp > lProgressTimeStamp) {
                    lProgressTimeStamp = lTimeStamp;
                }
                
                // decode video packet
                if (packet1.getStreamIndex() == streamVideoId1) {
                    // A picture sized and typed from the input coder is made per packet;
                    // incomplete pictures are neither written nor shown.
                    IVideoPicture picture = IVideoPicture.make(coderVideo1.getPixelType(), coderVideo1.getWidth(), coderVideo1.getHeight());
                    coderVideo1.decodeVideo(picture, packet1, 0);
                    if (picture.isComplete()) {
                        mWriter.encodeVideo(0, picture);
                        // Each written frame is converted to a 24-bit BGR image for the preview
                        // panel, so the UI shows the frame just encoded; a new converter is made
                        // for every frame.
                        IConverter converter = ConverterFactory.createConverter("XUGGLER-BGR-24", picture);
                        controller.getVideoPanel().setImage(converter.toImage(picture), 0, 0);
                    }
                    picture = null;
                }
                
                // display time of progress
                try {
                    // The total is only the video duration (microseconds divided by 1000), so the
                    // label reaches its end when the video ends, before any audio is read.
                    controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(container1.getDuration() / 1000));
                } catch (Exception e) {
                
                }
                
                // E.g. a 30000 ms clock in a 120000 ms video gives 25 percent; a zero duration
                // does not throw, the int cast maps the float result.
                int iProgress = (int) (100.0f * (lProgressTimeStamp * 1.0f / ((container1.getDuration() / 1000) * 1.0f)));
                
                // display progression progress bar
                controller.getProgressBar().setValue(iProgress);
                
                // Only the value sent through setProgress is raised to 100; the bar keeps the raw
                // value.
                if (iProgress > 98) {
                    iProgress = 100;
                }
                
                if (m_iProgress != iProgress) {
                    
                    m_iProgress = iProgress;
                    
                    try {
                        // Progress and output size in bytes; callback failures are ignored.
                        controller.setProgress(iProgress + "", new File(pathvideo).length() + "");
                    } catch (Exception ex) {
                        
                    }
                }
                
                // to stop encoding video if no license to valid key (to stop at 30 percent completed)
                if (CL_RegistryUser.isLicenceOK == false && controller.getProgressBar().getValue() >= 30) {
                    // Takes effect at the next loop test; the rest of the video is skipped, but
                    // the audio loop still starts.
                    isStopEncoding = true;
                }
                
                Thread.sleep(1);
            }

            // read audio packets 
            while (container2.readNextPacket(packet2) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning) {
                // decode audio packet
                if (packet2.getStreamIndex() == streamAudioId2) {
                    // Audio keeps its own time stamps with no offset, so it lines up with the
                    // start of the video; this loop updates neither the preview nor the progress.
                    IAudioSamples samples = IAudioSamples.make(512, coderAudio2.getChannels(), IAudioSamples.Format.FMT_S32);
                    coderAudio2.decodeAudio(samples, packet2, 0);
                    if (samples.isComplete()) {
                        // Encoded to stream 1, the audio stream added above.
                        mWriter.encodeAudio(1, samples);
                    }
                    samples = null;
                }
                // One millisecond per packet; an interruption is logged through the Exception
                // handler.
                Thread.sleep(1);
            }
            
        } catch (Exception e2) {
            // Substring matches add a translated hint, then the raw message is logged; with no
            // message a generic translated record is written.
            if (e2.getMessage() != null) {
                if (e2.getMessage().contains("could not guess audio codec") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(92, CL_Application.m_sLang));
                } else if (e2.getMessage().contains("could not guess video codec") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(93, CL_Application.m_sLang));
                } else if (e2.getMessage().contains("failed to encode video") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(91, CL_Application.m_sLang));
                } else if (e2.getMessage().contains("failed to encode audio") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(81, CL_Application.m_sLang));
                } else if (e2.getMessage().contains("could not open") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(84, CL_Application.m_sLang));
                }
                CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + e2.getMessage());
            } else {
                CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(95, CL_Application.m_sLang));
            }
        } catch (OutOfMemoryError oome) {
            // Errors are not Exceptions and need their own handler; the hint appears only when the
            // message mentions memory.
            String oomeMessage = oome.getMessage();
            if (oomeMessage != null) {
                if (oomeMessage.contains("memory") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(90, CL_Application.m_sLang));
                }
            }
            CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + oomeMessage);
        } finally {
            
            // Releases packets, coders, containers and the writer in that order on every outcome.
            if (packet1 != null) {
                packet1.reset();
            }
            packet1 = null;
            
            if (packet2 != null) {
                packet2.reset();
            }
            packet2 = null;
            
            if (coderVideo1 != null) {
                coderVideo1.close();
            }
            coderVideo1 = null;
            
            if (coderAudio2 != null) {
                coderAudio2.close();
            }
            coderAudio2 = null;
            
            if (container1 != null) {
                container1.close();
                container1.flushPackets();
            }
            container1 = null;
            
            if (container2 != null) {
                container2.close();
                container2.flushPackets();
            }
            container2 = null;
            
            if (mWriter != null) {
                try {
                    // Completes the output file; a failure here is swallowed so the flag and the
                    // end-of-process hook are still reached.
                    mWriter.close();
                } catch (Exception e) {
                    mWriter = null;
                }
            }
            mWriter = null;
            
        }
        
        // stop this thread 
        m_isRunning = false;
        
        // run and execute the end of process
        controller.runEndOfProcess();
        
    }
    
    /**
     * True until run() has finished cleanup, just before runEndOfProcess is called.
     */
    public boolean isRunning() {
        return m_isRunning;
    }
    
    /**
     * Returns a string HH:MM:SS of _l
     * 
     * @param _l long time
     * @return String
     */
    private static String lTos(long _l) {
        // Truncates to whole units, e.g. 59999 ms gives h=0, m=0, s=59, so "00:00:59".
        long h = _l / 1000 / 60 / 60;
        long m = _l / 1000 / 60 - h * 60;
        long s = _l / 1000 - m * 60 - h * 60 * 60;
        return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
    }
    
    /**
     * Returns a string of _l, adds a leading zero if _l less than 10
     * 
     * @param _l long time
     * @return String
     */
    private static String addZero(long _l) {
        // Pads single digits to two characters; negative input also gets the "0" prefix.
        if (_l < 10) {
            return "0" + _l;
        } else {
            return _l + "";
        }
    }
    
}
