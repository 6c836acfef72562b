/*
 * Only the constructor differs; all layout and queuing come from CL_ConvertAudioToAudioDialog,
 * driven by the mode, title and parameter prefix passed to super.
 */
package Dialogs;

import Application.Controller.CL_Controller;

/**
 * V>A dialog: the A>A dialog queuing mode "V>A" (run with CL_ConvertAudioToAudio), with its own
 * title and its own parameters (CVA_*).
 */
public class CL_ConvertVideoToAudioDialog extends CL_ConvertAudioToAudioDialog {

	/**
	 * Generated serial versions ID
	 */
	private static final long serialVersionUID = 4963187262157703301L;

	/**
	 * Constructor of the video to audio dialog
	 */
	public CL_ConvertVideoToAudioDialog (CL_Controller _controller) {
		super(_controller, "V>A", "VIDEO > AUDIO (V>A)", "CVA_");
	}
}
