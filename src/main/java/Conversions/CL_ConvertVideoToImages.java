/*
 * Decodes the video stream of a file on a worker thread and hands every Nth complete picture to
 * the controller's video panel. Before decoding, run() gives the controller the target directory
 * and switches its save flag on, and switches it off again after cleanup. The loop reads packets,
 * keeps only those inside the optional time range, counts decoded pictures and converts the
 * selected ones to images at the requested size. Progress goes to the bar and to setProgressJPEG,
 * and the native objects are closed in the finally block before runEndOfProcess is called.
 */
package Conversions;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Logs;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import com.xuggle.xuggler.ICodec;
import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IPacket;
import com.xuggle.xuggler.IStream;
import com.xuggle.xuggler.IStreamCoder;
import com.xuggle.xuggler.IVideoPicture;
import com.xuggle.xuggler.video.ConverterFactory;
import com.xuggle.xuggler.video.IConverter;

import java.io.File;

public class CL_ConvertVideoToImages extends Thread implements Runnable, CL_Constants {

	private CL_Controller controller = null;

	private int m_iProcess = 0;
	/**
	 * Time of the most recent packet in milliseconds, recomputed for every packet read.
	 */
	private long lTimeStamp = 0;
	private String pathvideo1 = null;
	private String pathimages = null;

	private int m_iWidth = 0;
	private int m_iHeight = 0;
	private boolean m_isRunning = false;

	/**
	 * Last percentage passed to setProgressJPEG; it suppresses repeated calls with an unchanged
	 * value.
	 */
	private int m_iProgress = 0;

	private boolean m_isTimeStampChanged = false;
	private long m_lStartTimeStamp = 0;
	private long m_lEndTimeStamp = 0;

	/**
	 * Interval between shown pictures; 25 means pictures 25, 50, 75 and so on are passed on.
	 */
	private int m_iNumberOfImages = 0;

	public CL_ConvertVideoToImages(CL_Controller _controller, int _iProcess, String _pathvideo1, String _pathimages, int _iWidth, int _iHeight, int _iNumberOfImages, boolean _isTimeStampChanged, long _lStartTimeStamp, long _lEndTimeStamp) {
		m_isRunning = true;

		controller = _controller;

		m_iProcess = _iProcess;

		pathvideo1 = _pathvideo1;
		pathimages = _pathimages;

		m_iWidth = _iWidth;
		m_iHeight = _iHeight;

		m_iNumberOfImages = _iNumberOfImages;

		m_isTimeStampChanged = _isTimeStampChanged;
		m_lStartTimeStamp = _lStartTimeStamp * 1000;
		// Seconds are turned into milliseconds to match the packet times, so 30 becomes 30000.
		m_lEndTimeStamp = _lEndTimeStamp * 1000;
	}

	public void run() {
		// Directory and flag are set before any picture reaches the panel, and the flag is reset
		// only after decoding is over.
		controller.setSaveToFileDirectory(pathimages);
		controller.setSaveToFile(true);

		IContainer container1 = null;
		IStreamCoder coderVideo1 = null;

		int streamVideoId = -1;

		IPacket packet = IPacket.make();

		try {

			container1 = IContainer.make();
			container1.setInputBufferLength(512);

			if (container1.open(pathvideo1, IContainer.Type.READ, null) < 0) {
				throw new IllegalArgumentException(CL_Translations.translateByID(84, CL_Application.m_sLang)+" "+pathvideo1);
			}

			// With several video streams the last one found wins, because each match overwrites
			// the id.
			for (int i = 0; i < container1.getNumStreams(); i++) {
				IStream stream = container1.getStream(i);
				IStreamCoder coder = stream.getStreamCoder();
				if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO) {
					streamVideoId = i;
				}
			}

			if (streamVideoId < 0) {
				throw new RuntimeException(CL_Translations.translateByID(86, CL_Application.m_sLang)+" "+pathvideo1);
			}

			coderVideo1 = container1.getStream(streamVideoId).getStreamCoder();
			if (coderVideo1.open(null, null) < 0) {
				throw new RuntimeException(CL_Translations.translateByID(88, CL_Application.m_sLang)+" "+pathvideo1);
			}

			long lProgressTimeStamp = 0;
			long iNumberOfImages = 0;

			// A count of zero or less becomes 1, which keeps the modulo below from dividing by
			// zero and passes on every picture.
			if (m_iNumberOfImages <= 0) {
				m_iNumberOfImages = 1;
			}

			boolean isStopEncoding = false;

			// Ends at end of input, when the controller's static run flag turns false, or once
			// isStopEncoding is set.
			while (container1.readNextPacket(packet) >= 0 && CL_Controller.m_isAllThreadsEnabledRunning && !isStopEncoding) { // Stop if flag "isAllTRhreadsEnabledRunning" is false.

				// Get the time in Milliseconds
				lTimeStamp = (long) (packet.getTimeStamp() * packet.getTimeBase().getDouble() * 1000);

				if (lTimeStamp > lProgressTimeStamp) {
					lProgressTimeStamp = lTimeStamp;
				}

				// Since && binds before ||, the block runs for every packet without a range, or
				// for packets at or after the start with one.
				if (lTimeStamp >= m_lStartTimeStamp && m_isTimeStampChanged || !m_isTimeStampChanged) {

					if (packet.getStreamIndex() == streamVideoId) {
						// A picture buffer sized and typed like the decoder's output is made for
						// each video packet.
						IVideoPicture picture = IVideoPicture.make(coderVideo1.getPixelType(), coderVideo1.getWidth(), coderVideo1.getHeight());
						coderVideo1.decodeVideo(picture, packet, 0);

						if (picture.isComplete()) {

							// Only complete pictures are counted; packets that leave the picture
							// incomplete do not advance the interval.
							iNumberOfImages++;

							if (iNumberOfImages % m_iNumberOfImages == 0) {
								@SuppressWarnings("deprecation")
								IConverter converter = ConverterFactory.createConverter("XUGGLER-BGR-24", picture);
								controller.getVideoPanel().setImage(converter.toImage(picture), m_iWidth, m_iHeight);
							}
						}
						picture = null;
					}

					try {
						controller.getProgressBar().setString(lTos(lProgressTimeStamp) + "/" + lTos(m_lEndTimeStamp));
					} catch (Exception e) {
					}

					// Example: start 0, end 120000, furthest packet 30000 yields 100 × 30000 /
					// 120000 = 25.
					int iProgress = (int) (100.0f * (((lProgressTimeStamp - m_lStartTimeStamp) * 1.0f) / ((m_lEndTimeStamp - m_lStartTimeStamp) * 1.0f)));
					controller.getProgressBar().setValue(iProgress);

					// The raw value has already gone to the bar; the rounding up to 100 above 98
					// only affects what setProgressJPEG receives.
					if (iProgress > 98) {
						iProgress = 100;
					}

					if (m_iProgress != iProgress) {
						m_iProgress = iProgress;

						try {
							controller.setProgressJPEG("" + iProgress, new File(pathimages));
						} catch (Exception e) {
						}
					}

					// When the licence flag is false, processing ends as soon as the bar shows 30
					// or more.
					if (CL_RegistryUser.isLicenceOK == false) {
						if (controller.getProgressBar().getValue() >= 30) {
							isStopEncoding = true; // Stop
						}
					}
				}

				// Evaluated for all packets, so the first packet later than the end time stops
				// reading when a range is set.
				if (m_lEndTimeStamp < lTimeStamp && m_isTimeStampChanged) {
					isStopEncoding = true; // Stop
				}

				Thread.sleep(1); // To avoid to occupy 100% CPU.
			}

		} catch (Exception e) {
			// A translated hint is logged for recognised message fragments, followed by the
			// message itself; a null message logs one generic translated line.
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
			// Packet, decoder and container are released in that order on every path out of the
			// try block.
			if (packet != null) {
				packet.reset();
			}
			packet = null;

			if (coderVideo1 != null) {
				coderVideo1.close();
			}
			coderVideo1 = null;

			if (container1 != null) {
				container1.close();
				container1.flushPackets();
			}
			container1 = null;
		}

		// Runs after normal completion and after a caught Exception or OutOfMemoryError, so the
		// panel stops saving before the end is signalled.
		controller.setSaveToFile(false);

		m_isRunning = false;
		controller.runEndOfProcess();
	}

	public boolean isRunning() {
		return m_isRunning;
	}

	/**
	 * Turns milliseconds into hh:mm:ss; 61000 gives h = 0, m = 1, s = 61 − 60 = 1, so "00:01:01".
	 */
	private static String lTos(final long _l) {
		long h = ((_l / 1000) / 60) / 60;
		long m = (_l / 1000) / 60 - (60 * h);
		long s = ((_l / 1000) - ((60 * m)) - ((60 * 60) * h));

		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	}

	/**
	 * Values below ten get a leading zero, so 5 is returned as "05".
	 */
	private static String addZero(final long _l) {
		if (_l < 10) {
			return "0" + _l;
		} else {
			return "" + _l;
		}
	}
}
