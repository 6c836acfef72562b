/*
 * Runs on its own thread to join two audio files end to end into one output file. It decodes the
 * first input's audio packets and re-encodes them into the writer's single audio stream, then does
 * the same for the second input, shifting its sample time stamps by the first file's duration so
 * they follow on. Both loops share one progress clock in milliseconds, measured against the two
 * durations added together, and push it to the controller's progress bar and progress callback.
 * Reading stops early when the global run flag clears or, without a valid licence, at 30 and then
 * 60 percent. Failures become translated log records, the packets, coders, containers and writer
 * are released in finally, and the controller's end-of-process hook runs last.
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

import java.io.File;

/**
 * CL_MergeAudioAndAudio (merge two audio files together, one after the other)
 */
public class CL_MergeAudioAndAudio extends Thread implements Runnable, CL_Constants {
    
    /**
     * Supplies the progress bar, preview panel, progress callback and end-of-process hook, all
     * used from the worker thread inside run().
     */
    private CL_Controller controller = null;
    /**
     * Zero-based job index; log records show it as "#" plus one, so job 0 appears as "#1".
     */
    private int m_iProcess = 0;
    /**
     * Time of the latest packet in milliseconds, written only inside run(); the displayed clock
     * uses the local running maximum instead.
     */
    private long lTimeStamp = 0;
    private String pathaudio1 = null;
    private String pathaudio2 = null;
    /**
     * Output path; a file already there is deleted before writing, and its current byte size is
     * sent with each progress change.
     */
    private String pathaudio = null;
    /**
     * Set true in the constructor, so isRunning() reports true from construction, even before
     * start(), until run() has finished its cleanup.
     */
    private boolean m_isRunning = false;
    /**
     * Last percentage sent through controller.setProgress, so the callback fires only when the
     * whole-number percentage changes; its start value 0 means 0 percent is never sent.
     */
    private int m_iProgress = 0;
    
    /**
     * Only stores the arguments; nothing is opened until run() executes on the new thread.
     */
    public CL_MergeAudioAndAudio(CL_Controller _controller, int _iProcess, String _pathaudio1, String _pathaudio2, String _pathaudio) {
        m_isRunning = true;
        controller = _controller;
        m_iProcess = _iProcess;
        pathaudio1 = _pathaudio1;
        pathaudio2 = _pathaudio2;
        pathaudio = _pathaudio;
    }
    
    /**
     * Opens and checks both inputs, encodes all of the first file and then the second, releases
     * resources in finally and then notifies the controller; no exception leaves this method,
     * every failure becomes a log record.
     */
    public void run() {
        
        controller.setSaveToFile(false);
        
        // delete exist file
        if (new File(pathaudio).exists() == true) {
            new File(pathaudio).delete();
        }
        
        // create Objects            
        IMediaWriter mWriter = null;
        IContainer container1 = null;
        IContainer container2 = null;
        IStreamCoder coderAudio1 = null;
        IStreamCoder coderAudio2 = null;
        // -1 means no audio stream found yet; each value is checked after its scan and aborts the
        // run if still negative.
        int streamAudioId1 = -1;
        int streamAudioId2 = -1;
        
        // There are no frames to show for audio, so the preview panel gets the controller's audio
        // image.
        controller.getVideoPanel().setImage(controller.getAudioImage(), 0, 0);
        
        // The packets are made before the try so the finally block can reset them even when
        // opening an input fails.
        IPacket packet1 = IPacket.make();
        IPacket packet2 = IPacket.make();
        
        try {
            mWriter = ToolFactory.makeWriter(pathaudio);
            mWriter.setForceInterleave(true);
            
            container1 = IContainer.make();
            container1.setInputBufferLength(512);
            
            // A negative return from open() means failure; the thrown message is what the catch
            // block later logs.
            if (container1.open(pathaudio1, IContainer.Type.READ, null) < 0) {
                throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang) + " " + pathaudio1);
            }
            
            // Later matches overwrite earlier ones, so with several audio streams the last one is
            // used.
            for (int i = 0; i < container1.getNumStreams(); i++) {
                IStream stream = container1.getStream(i);
                IStreamCoder coder = stream.getStreamCoder();
                if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO) {
                    streamAudioId1 = i;
                }
            }
            
            if (streamAudioId1 < 0) {
                throw new RuntimeException(CL_Translations.translateByID(85, CL_Application.m_sLang) + " " + pathaudio1);
            }
            
            // The stream's own coder is opened for decoding; a negative result aborts before any
            // sample is written.
            coderAudio1 = container1.getStream(streamAudioId1).getStreamCoder();
            if (coderAudio1.open(null, null) < 0) {
                throw new RuntimeException(CL_Translations.translateByID(87, CL_Application.m_sLang) + " " + pathaudio1);
            }
            
            container2 = IContainer.make();
            container2.setInputBufferLength(0);
            
            if (container2.open(pathaudio2, IContainer.Type.READ, null) < 0) {
                throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang) + " " + pathaudio2);
            }
            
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
            
            // The only output stream, index 0, takes the first file's channel count and sample
            // rate; samples from both inputs are encoded into this one stream.
            mWriter.addAudioStream(0, 0, coderAudio1.getChannels(), coderAudio1.getSampleRate());
            
            // Running maximum of the clock in milliseconds, shared by both loops so the displayed
            // time never moves backwards across packets or files.
            long lProgressTimeStamp = 0;
            // Set when the unlicensed cap is reached; the loop condition then ends reading of the
            // first file.
            boolean isStopEncoding1 = false;
            
            // read audio1 
            while (container1.readNextPacket(packet1) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning && isStopEncoding1 == false) {
                
                // store time of progress, save this progress time, and before to set time of progress displaying
                lTimeStamp = (long) (packet1.getTimeStamp() * packet1.getTimeBase().getDouble() * 1000);
                // lTimeStamp is the packet time in milliseconds (time stamp times time base times
                // 1000, e.g. 441000 at 1/44100 gives 10000 ms); it is computed for packets of
                // every stream, and only a larger value advances the clock.
                if (lTimeStamp > lProgressTimeStamp) {
                    lProgressTimeStamp = lTimeStamp;
                }
                
                // decode audio packet
                if (packet1.getStreamIndex() == streamAudioId1) {
                    // A fresh buffer of 512 samples in 32-bit signed format, with the input's
                    // channel count, is made for each packet, and decodeAudio fills it from the
                    // start of the packet.
                    IAudioSamples samples = IAudioSamples.make(512, coderAudio1.getChannels(), IAudioSamples.Format.FMT_S32);
                    coderAudio1.decodeAudio(samples, packet1, 0);
                    // Samples are written only when isComplete() is true; otherwise this packet
                    // adds nothing to the output.
                    if (samples.isComplete()) {
                        mWriter.encodeAudio(0, samples);
                    }
                    samples = null;
                }
                
                // display time of progress
                try {
                    // Label reads elapsed/total as HH:MM:SS; IContainer durations are in
                    // microseconds, so dividing by 1000 gives milliseconds to match the clock. Any
                    // exception while building or setting the label is ignored.
                    controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(container1.getDuration() / 1000 + container2.getDuration() / 1000));
                } catch (Exception e) {
                
                }
                
                // Percentage of the combined length, e.g. a 45000 ms clock against 60000 + 30000
                // ms gives 50. A zero total does not throw in float division; the int cast turns
                // Infinity into Integer.MAX_VALUE and NaN into 0.
                int iProgress = (int) (100.0f * (lProgressTimeStamp * 1.0f / ((container1.getDuration() / 1000 + container2.getDuration() / 1000) * 1.0f)));
                
                // display progression progress bar
                controller.getProgressBar().setValue(iProgress);
                
                // The bar has already received the raw value; only the value sent through
                // setProgress is raised to 100 once it passes 98.
                if (iProgress > 98) {
                    iProgress = 100;
                }
                
                // Sends the percentage and the output file's current length in bytes only on
                // change; exceptions from the callback are swallowed.
                if (m_iProgress != iProgress) {
                    
                    m_iProgress = iProgress;
                    
                    try {
                        controller.setProgress(iProgress + "", new File(pathaudio).length() + "");
                    } catch (Exception ex) {
                        
                    }
                }
                
                // to stop encoding audio if no license to valid key (to stop at 30 percent completed)
                if (CL_RegistryUser.isLicenceOK == false && controller.getProgressBar().getValue() >= 30) {
                    // The cap reads the bar's raw value and takes effect at the next loop test, so
                    // the packet that reached 30 percent is still encoded, and the second file is
                    // read afterwards anyway.
                    isStopEncoding1 = true;
                }
                
                // Pauses one millisecond per packet; an interruption throws InterruptedException,
                // which the Exception handler logs like any other failure.
                Thread.sleep(1);
            }
            
            if (packet1 != null) {
                // The first packet is released and set to null here, so the finally block skips
                // it.
                packet1.reset();
            }
            packet1 = null;
            
            // A separate flag, so a stop in the first loop does not keep the second file from
            // being read.
            boolean isStopEncoding2 = false;

            // read audio2
            while (container2.readNextPacket(packet2) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning && isStopEncoding2 == false) {
                
                // store time of progress, save this progress time, and before to set time of progress displaying
                lTimeStamp = (long) (packet2.getTimeStamp() * packet2.getTimeBase().getDouble() * 1000) + container1.getDuration() / 1000;
                // For the second file the clock adds the first file's duration in milliseconds,
                // e.g. a 5000 ms packet after a 60000 ms first file reads 65000 ms.
                if (lTimeStamp > lProgressTimeStamp) {
                    lProgressTimeStamp = lTimeStamp;
                }
                
                // decode audio packet
                if (packet2.getStreamIndex() == streamAudioId2) {
                    IAudioSamples samples = IAudioSamples.make(512, coderAudio2.getChannels(), IAudioSamples.Format.FMT_S32);
                    coderAudio2.decodeAudio(samples, packet2, 0);
                    if (samples.isComplete()) {
                        // Moves the decoded samples later by the first file's full duration (both
                        // values in microseconds), so the second file sits after the first on the
                        // output time line.
                        samples.setTimeStamp(samples.getTimeStamp() + container1.getDuration());
                        mWriter.encodeAudio(0, samples);
                    }
                    samples = null;
                }
                
                // display time of progress
                try {
                    controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(container1.getDuration() / 1000 + container2.getDuration() / 1000));
                } catch (Exception e) {
                
                }
                
                // Same percentage formula as the first loop, now fed by the offset clock, so it
                // continues from where the first file ended.
                int iProgress = (int) (100.0f * (lProgressTimeStamp * 1.0f / ((container1.getDuration() / 1000 + container2.getDuration() / 1000) * 1.0f)));
                
                // display progression progress bar
                controller.getProgressBar().setValue(iProgress);
                
                if (iProgress > 98) {
                    iProgress = 100;
                }
                
                if (m_iProgress != iProgress) {
                    
                    m_iProgress = iProgress;
                    
                    try {
                        controller.setProgress(iProgress + "", new File(pathaudio).length() + "");
                    } catch (Exception ex) {
                        
                    }
                }
                
                // to stop encoding audio if no license to valid key (to stop at 60 percent completed)
                if (CL_RegistryUser.isLicenceOK == false && controller.getProgressBar().getValue() >= 60) {
                    // Without a valid licence the second file stops once the bar reaches 60
                    // percent of the combined length.
                    isStopEncoding2 = true;
                }
                
                Thread.sleep(1);
            }

        } catch (Exception e2) {
            // Known library messages are matched by substring to add a translated hint before the
            // raw message, which is logged in every case; an exception without a message gets a
            // single generic translated record.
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
            // Caught on its own because OutOfMemoryError is an Error, not an Exception; the
            // translated hint is added only when the message mentions memory.
            String oomeMessage = oome.getMessage();
            if (oomeMessage != null) {
                if (oomeMessage.contains("memory") == true) {
                    CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(90, CL_Application.m_sLang));
                }
            }
            // A null message is still logged, as the text "null".
            CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + oomeMessage);
        } finally {
            
            // Runs whether the merge finished, failed or stopped early, releasing packets first,
            // then coders, then containers, then the writer.
            if (packet1 != null) {
                packet1.reset();
            }
            packet1 = null;
            
            if (packet2 != null) {
                packet2.reset();
            }
            packet2 = null;
            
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
                    // Closing the writer completes the output file; an exception here is swallowed
                    // so that the running flag and the end-of-process hook are still reached.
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
     * True from construction until run() has finished cleanup, which happens just before
     * runEndOfProcess is called.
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
        // Splits milliseconds into whole hours, minutes and seconds, dropping fractions: 3725000
        // ms gives h=1, m=62-60=2 and s=3725-120-3600=5, so "01:02:05". Hours are not wrapped, so
        // 100 hours print as "100".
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
        // Values 0 to 9 get a leading zero; negative values also pass this test, so -5 becomes
        // "0-5".
        if (_l < 10) {
            return "0" + _l;
        } else {
            return _l + "";
        }
    }
    
}
