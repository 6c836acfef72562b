/*
 * Extracts the audio track of a video file into a separate audio file on its own worker thread.
 * The constructor only stores the settings and converts the start and end times. run() opens the
 * input, picks an audio stream and decodes it packet by packet. Each complete sample block is
 * resampled when the channel count or rate differs from the requested one, then encoded into the
 * writer. Progress is pushed to the controller's bar as it goes, every native object is released
 * in the finally block, and the controller is told the process ended.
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

public class CL_ConvertVideoToAudio extends Thread implements Runnable, CL_Constants {

	private CL_Controller controller = null;

	private int m_iProcess = 0;
	/**
	 * Time of the packet just read, in milliseconds, from timestamp × time base × 1000.
	 */
	private long lTimeStamp = 0;
	private String pathvideo1 = null;
	private String pathaudio = null;

	private int m_iSampleRate = 0;
	private int m_iChannels = 0;
	private boolean m_isRunning = false;

	/**
	 * Last percentage sent to controller.setProgress, so the controller is only called when the
	 * value changes.
	 */
	private int m_iProgress = 0;

	private boolean m_isTimeStampChanged = false;
	private long m_lStartTimeStamp = 0;
	private long m_lEndTimeStamp = 0;

	public CL_ConvertVideoToAudio(CL_Controller _controller, int _iProcess, String _pathvideo1, String _pathaudio, int _kbps, int _iSampleRate, int _iChannels, boolean _isTimeStampChanged, long _lStartTimeStamp, long _lEndTimeStamp) {
		m_isRunning = true;

		controller = _controller;

		m_iProcess = _iProcess;
		pathvideo1 = _pathvideo1;
		pathaudio = _pathaudio;

		m_iSampleRate = _iSampleRate;
		m_iChannels = _iChannels;

		m_isTimeStampChanged = _isTimeStampChanged;
		// Seconds become milliseconds here, so both bounds compare directly with lTimeStamp; for
		// example 90 becomes 90000.
		m_lStartTimeStamp = _lStartTimeStamp * 1000;
		m_lEndTimeStamp = _lEndTimeStamp * 1000;
	}

	public void run() {
		// Saving is switched off for this job, which writes the audio file through its own writer
		// instead.
		controller.setSaveToFile(false);

		// An existing output file is removed first so the writer creates the file anew.
		if (new File(pathaudio).exists()) {
			new File(pathaudio).delete();
		}

		IMediaWriter mWriter = null;
		IContainer container1 = null;
		IStreamCoder coderAudio1 = null;

		int streamAudioId = -1;

		controller.getVideoPanel().setImage(controller.getAudioImage(), 0, 0);

		IPacket packet = IPacket.make();
		IAudioResampler audioResampler = null;

		try {
			mWriter = ToolFactory.makeWriter(pathaudio);
			mWriter.setForceInterleave(true);

			container1 = IContainer.make();
			container1.setInputBufferLength(512);

			if (container1.open(pathvideo1, IContainer.Type.READ, null) < 0) {
				throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang)+" "+pathvideo1);
			}

			// When the file has several audio streams, the loop keeps overwriting the id, so the
			// highest index is used.
			for (int i = 0; i < container1.getNumStreams(); i++) {
				IStream stream = container1.getStream(i);
				IStreamCoder coder = stream.getStreamCoder();
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO) {
					streamAudioId = i;
				}
			}

			if (streamAudioId < 0) {
				throw new RuntimeException(CL_Translations.translateByID(85, CL_Application.m_sLang)+" "+pathvideo1);
			}

			coderAudio1 = container1.getStream(streamAudioId).getStreamCoder();
			if (coderAudio1.open(null, null) < 0) {
				throw new RuntimeException(CL_Translations.translateByID(87, CL_Application.m_sLang)+" "+pathvideo1);
			}

			// The writer gets one audio stream at index 0 with the requested channels and rate;
			// every encodeAudio call below writes to that index.
			mWriter.addAudioStream(0, 0, m_iChannels, m_iSampleRate);

			long lProgressTimeStamp = 0;
			boolean isStopEncoding = false;

			// Reading stops at end of input, when the shared static run flag is cleared, or when a
			// stop condition below is met.
			while (container1.readNextPacket(packet) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning && !isStopEncoding) { // Stop if flag "isAllTRhreadsEnabledRunning" is false.

				// Get the time in Milliseconds
				lTimeStamp = (long) (packet.getTimeStamp() * packet.getTimeBase().getDouble() * 1000);

				// Only the largest time seen drives progress, so a packet with an earlier
				// timestamp never moves the bar backwards.
				if (lTimeStamp > lProgressTimeStamp) {
					lProgressTimeStamp = lTimeStamp;
				}

				// && binds tighter than ||, so packets pass when no range was chosen, or when the
				// range is on and the packet is at or after the start.
				if (lTimeStamp >= m_lStartTimeStamp && m_isTimeStampChanged || !m_isTimeStampChanged) {

					if (packet.getStreamIndex() == streamAudioId) {

						IAudioSamples samples = IAudioSamples.make(512, coderAudio1.getChannels(), IAudioSamples.Format.FMT_S32);
						coderAudio1.decodeAudio(samples, packet, 0);

						if (samples.isComplete()) {
							// Sample timestamps are in microseconds, so the millisecond start is
							// multiplied by 1000 again to shift output time to begin near zero.
							samples.setTimeStamp(samples.getTimeStamp() - m_lStartTimeStamp * 1000); // Modify AudioSamples Time Stamp

							// If either the channel count or the sample rate differs from the
							// requested output, the samples go through the resampler; otherwise
							// they are encoded as decoded.
							if (coderAudio1.getChannels() != m_iChannels || coderAudio1.getSampleRate() != m_iSampleRate) {

								IAudioSamples out = IAudioSamples.make(512, m_iChannels, IAudioSamples.Format.FMT_S32);

								if (audioResampler == null) {
									// Built once, from the first block that needs it, and reused
									// for the rest of the file.
									audioResampler = IAudioResampler.make(m_iChannels, coderAudio1.getChannels(), m_iSampleRate, coderAudio1.getSampleRate());
								}
								audioResampler.resample(out, samples, 512);
								mWriter.encodeAudio(0, out);

								out = null;

							} else {
								mWriter.encodeAudio(0, samples);
							}
						}
						samples = null;
					}

					try {
						controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(m_lEndTimeStamp));
					} catch (Exception e) {
					}

					// Example: start 10000, end 70000, furthest packet 40000 gives 100 × 30000 /
					// 60000 = 50.
					int iProgress = (int) (100.0f * (((lProgressTimeStamp - m_lStartTimeStamp) * 1.0f) / ((m_lEndTimeStamp - m_lStartTimeStamp) * 1.0f)));
					controller.getProgressBar().setValue(iProgress);

					// The bar already got the raw value; only the figure sent to setProgress is
					// raised to 100 above 98.
					if (iProgress > 98) {
						iProgress = 100;
					}

					if (m_iProgress != iProgress) {
						m_iProgress = iProgress;

						try {
							controller.setProgress("" + iProgress, "" + new File(pathaudio).length());
						} catch (Exception e) {
						}
					}

					// Without a valid licence flag, encoding stops once the bar reaches 30.
					if (CL_RegistryUser.isLicenceOK == false) {
						if (controller.getProgressBar().getValue() >= 30) {
							isStopEncoding = true; // Stop
						}
					}
				}

				// Checked for every packet, including ones before the start, so reading ends at
				// the first packet past the end time.
				if (m_lEndTimeStamp < lTimeStamp && m_isTimeStampChanged) {
					isStopEncoding = true; // Stop
				}

				Thread.sleep(1); // To avoid to occupy 100% CPU.
			}

		} catch (Exception e) {
			// Known substrings of the message add a translated hint first; the raw message is
			// always logged after it.
			if (e.getMessage() != null) {
				if (e.getMessage().contains("could not guess audio codec")) {
					// Codec Audio is missing
					CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(92, CL_Application.m_sLang));
				} else if (e.getMessage().contains("could not guess video codec")) {
					// Codec Video is missing
					CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(93, CL_Application.m_sLang));
				} else if (e.getMessage().contains("failed to encode video")) {
					CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(91, CL_Application.m_sLang));
				} else if (e.getMessage().contains("failed to encode audio")) {
					CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(81, CL_Application.m_sLang));
				} else if (e.getMessage().contains("could not open")) {
					CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(84, CL_Application.m_sLang));
				}

				CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + e.getMessage());
			} else {
				CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(95, CL_Application.m_sLang));
			}
		} catch (OutOfMemoryError e) {
			String oomMsg = e.getMessage();
			if (oomMsg != null && oomMsg.contains("memory")) {
				CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + CL_Translations.translateByID(90, CL_Application.m_sLang));
			}
			CL_Logs.addRecord("#" + (m_iProcess + 1) + " " + oomMsg);
		} finally {

			// Resources are released in the order packet, decoder, container and writer, whether
			// the loop ended normally or by an exception.
			audioResampler = null;

			if (packet != null) {
				packet.reset();
			}
			packet = null;

			if (coderAudio1 != null) {
				coderAudio1.close();
			}
			coderAudio1 = null;

			if (container1 != null) {
				container1.close();
				container1.flushPackets();
			}
			container1 = null;

			if (mWriter != null) {
				// A failure while closing the writer is swallowed so the end-of-process steps
				// below still run.
				try {
					mWriter.close();
				} catch (Exception e) {
					mWriter = null;
				}
			}
			mWriter = null;
		}

		// Reached after normal completion and after any caught Exception or OutOfMemoryError.
		m_isRunning = false;
		controller.runEndOfProcess();
	}

	public boolean isRunning() {
		return m_isRunning;
	}

	/**
	 * Formats milliseconds as hh:mm:ss; for 3725000, h = 1, m = 62 − 60 = 2, s = 3725 − 120 − 3600
	 * = 5, giving "01:02:05".
	 */
	private static String lTos(final long _l) {
		long h = ((_l / 1000) / 60) / 60;
		long m = (_l / 1000) / 60 - (60 * h);
		long s = ((_l / 1000) - ((60 * m)) - ((60 * 60) * h));

		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	}

	/**
	 * Pads values below ten with one leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	private static String addZero(final long _l) {
		if (_l < 10) {
			return "0" + _l;
		} else {
			return "" + _l;
		}
	}
}
