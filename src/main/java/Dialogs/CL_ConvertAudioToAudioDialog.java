/*
 * Collects an input media path, an output path, an audio sample rate, a channel count and a
 * start/end time, and queues them as one conversion job. Whenever the input path may have changed
 * (focus leaves a path field, a restore, or a browse), setParameters checks the path and probes it
 * through the controller, first for a video codec and then for an audio codec. It fills the sample
 * rate, channels, end time and stored maximum duration from whichever probe answers. On Add,
 * controls() checks every field and colours bad ones red; only a full pass saves the settings to
 * CL_Parameters under the dialog's key prefix and adds a CL_BeanVideo record to CL_Videos. The
 * mode string, title and key prefix come from the constructor, so another dialog can reuse this
 * layout with its own keys.
 */
package Dialogs;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;

import Bean.CL_BeanAudioCodec;
import Bean.CL_BeanVideo;
import Bean.CL_BeanVideoCodec;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Duration;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import com.xuggle.xuggler.IContainerFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

/**
 * Each button is created with this dialog passed in, and actionPerformed tells the buttons apart
 * by comparing the event source.
 */
public class CL_ConvertAudioToAudioDialog extends JDialog implements CL_Constants, ActionListener {
	
	/**
	 * Generated serial versions ID
	 */
	private static final long serialVersionUID = -7821497888177722419L;

	/**
	 * Controller
	 */
	private CL_Controller m_controller = null;
	
	/**
	 * this
	 */
	private CL_ConvertAudioToAudioDialog m_this = null;
	
	/**
	 * Mode of the queued job and prefix of the parameter names (the V>A subclass sets its own)
	 */
	private String m_sMode = null;
	/**
	 * Prepended to every CL_Parameters key, e.g. "CAA_" + "IN" gives "CAA_IN", so each mode keeps
	 * its own saved paths and settings.
	 */
	private String m_sPrefix = null;
	
	/**
	 * Buttons :
	 *   - m_btnAdd
	 *   - m_btnCancel
	 *   - m_btnBrowseIN
	 *   - m_btnBrowseOUT
	 */
	private JButton m_btnAdd = null;
	private JButton m_btnCancel = null;
	private JButton m_btnBrowseIN = null;
	private JButton m_btnBrowseOUT = null;
	
	/**
	 * Fields :
	 *   - m_txtIN
	 *   - m_lblIN
	 *   - m_txtOUT
	 *   - m_txtSampleRate
	 */
	private JTextField m_txtIN = null;
	/**
	 * Shows the probed codec summary, e.g. "AUDIO : 44100 Hz / 2"; it keeps its last text when
	 * neither probe gives an ID.
	 */
	private JLabel m_lblIN = null;
	private JTextField m_txtOUT = null;
	private JTextField m_txtSampleRate = null;
	
	/**
	 * Checkbox for the expert mode
	 */
	private JCheckBox m_chkExpert = null;
	
	/**
	 * Combobox for channels (1 or 2)
	 */
	private JComboBox<String> m_cboChannels = null;
	
	/**
	 * Spinners for the start and the end of the audio conversion
	 * (Hour, Minute, Second)
	 */
	private JSpinner m_spiStartHH = null;
	private JSpinner m_spiStartMM = null;
	private JSpinner m_spiStartSS = null;
	private JSpinner m_spiEndHH = null;
	private JSpinner m_spiEndMM = null;
	private JSpinner m_spiEndSS = null;
	
	/**
	 * Hour, Minute and Second of the video duration
	 */
	private String m_sHH = "00";
	/**
	 * Kept as the same two-digit strings the spinners hold, so controls() can concatenate them;
	 * they stay "00" until a probe succeeds.
	 */
	private String m_sMM = "00";
	private String m_sSS = "00";
	
	/**
	 * The input path last probed. It is not probed again while it stays the same, so the values
	 * the user edited stay.
	 */
	private String m_sProbedIN = null;
	
	
	
	
	/**
	 * Constructor of the audio to audio dialog
	 */
	public CL_ConvertAudioToAudioDialog (CL_Controller _controller) {
		// Default job: mode "A>A", its window title and the "CAA_" key prefix.
		this(_controller, "A>A", "AUDIO + AUDIO (A>A)", "CAA_");
	}
	
	/**
	 * Constructor with the mode, the title and the parameter prefix of the queued job
	 */
	protected CL_ConvertAudioToAudioDialog (CL_Controller _controller, String _sMode, String _sTitle, String _sPrefix) {
		// Mode and prefix must be set before restoreParameters runs at the end of this
		// constructor, since every key it reads is built from m_sPrefix.
		m_sMode = _sMode;
		m_sPrefix = _sPrefix;
		
		// GENERATES FONT
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		
		
		// TITLE
		setTitle(_sTitle);


		// SET ICON IMAGE
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		
		
		// INITIALIZATION
        m_controller = _controller;
        // m_this is the parent passed to the file choosers and the overwrite confirmation.
        m_this = this;
		
		
		// MAIN PANEL
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
        
		// C = CONSTRAINT
		GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every cell, so settings such as gridwidth and
        // anchor carry over to later adds until they are set again.
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 10;
        c.ipady = 10;

        
        // IN FILE
        
        // ROW 0
        c.gridx = 0;
        c.gridy = 0;
        pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7, CL_Application.m_sLang)), c);
        c.gridx = 1;
        c.gridy = 0;
        pnl.add(m_txtIN = CL_AWT.createTextField500(), c);
        m_txtIN.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) { }
			// Leaving the input field re-probes the file; setParameters skips the probe when the
			// path matches the last probed one.
			public void focusLost(FocusEvent e) {
				setParameters();
			}
        });
        c.gridx = 2;
        c.gridy = 0;
        pnl.add(m_btnBrowseIN = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
        
        // ROW 1
        c.gridx = 1;
        c.gridy = 1;
        pnl.add(m_lblIN = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
 
 
        // OUT FILE
        
        // ROW 2
		c.gridx = 0;
		c.gridy = 2;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(8, CL_Application.m_sLang)), c);
        c.gridx = 1;
        c.gridy = 2;
        pnl.add(m_txtOUT = CL_AWT.createTextField500(), c);
        m_txtOUT.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) { }
			public void focusLost(FocusEvent e) {
				// Reset to white first, then run setParameters (which checks and probes only the
				// input path), then flag an empty output path red.
				m_txtOUT.setBackground(Color.WHITE);
				setParameters();
				if (m_txtOUT.getText().equals("")) {
					m_txtOUT.setBackground(Color.RED);
				}
			}
        });
        c.gridx = 2;
        c.gridy = 2;
        pnl.add(m_btnBrowseOUT = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);

        // ROW 3
    	c.gridx = 0;
		// Grid rows that hold no component get no height, so gridy values may skip numbers without
		// leaving gaps.
		c.gridy = 4;
		pnl.add(new JLabel(" "), c);
		
		// ROW 4
    	c.gridx = 0;
		c.gridy = 5;
		pnl.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);

		// ROW 5
    	c.gridx = 0;
		c.gridy = 6;
		// From here on gridwidth 2 and west anchoring stay in force for every later cell.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(m_chkExpert = CL_AWT.createCheckBox(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);

		// ROW 6
    	c.gridx = 0;
		c.gridy = 7;
		pnl.add(new JLabel(" "), c);
    	
        // AUDIO TITLE
        // ROW 7
    	c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [AUDIO]"), c);

        
		// CHANNELS
		String[] sChannels = {"1", "2"};
        
		// ROW 8
		c.gridx = 0;
		c.gridy = 9;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlAudio = new JPanel();
		pnlAudio.add(CL_AWT.createLabelB(CL_Translations.translateByID(77, CL_Application.m_sLang) + " (Hz)"));
        // Free text; controls() accepts only a positive integer here.
        pnlAudio.add(m_txtSampleRate = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 60, 30, ""));
        pnlAudio.add(new JLabel(new ImageIcon(CL_Path.getDefault() + "Images/attention.png")));
        pnlAudio.add(CL_AWT2.createLabel(FONT_ARIAL_ITALIC_10, Color.RED, 250, 25, "(44100 Hz, 22050 Hz, 11025 Hz, 8000 Hz, ...)"));
		pnlAudio.add(new JLabel("    "));
		pnlAudio.add(CL_AWT.createLabelB(CL_Translations.translateByID(78, CL_Application.m_sLang)));
        pnlAudio.add(m_cboChannels = CL_AWT2.createCombo(FONT_ARIAL_BOLD_16, Color.BLACK, 40, 30, false, sChannels));
        pnl.add(pnlAudio, c);
        
		
        // VIDEO/AUDIO TITLE
		// ROW 9
		c.gridx = 0;
		c.gridy = 13;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [VIDEO/AUDIO]"), c);

		
		// DURATION OF THE VIDEO
		
		// ROW 10
		c.gridx = 0;
		c.gridy = 14;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlDuration = new JPanel();
		pnlDuration.add(CL_AWT.createLabelB(CL_Translations.translateByID(79, CL_Application.m_sLang)));
		
		// Hour values "00" to "23", zero padded so that they concatenate into fixed-width numbers
		// in controls().
		ArrayList<String> arlHours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {					
			if (i < 10) {
				arlHours.add("0" + i);
			}
			else {
				arlHours.add("" + i);
			}
		}
		
		// Shared by the four minute and second spinners: "00" to "59".
		ArrayList<String> arlMinutesORSeconds = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {					
			if (i < 10) {
				arlMinutesORSeconds.add("0" + i);
			}
			else {
				arlMinutesORSeconds.add("" + i);
			}
		}

		// A SpinnerListModel rejects a value not in its list with IllegalArgumentException, so
		// anything set into these spinners must be one of these padded strings.
		pnlDuration.add(m_spiStartHH = new JSpinner(new SpinnerListModel(arlHours)));
		m_spiStartHH.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiStartHH.setPreferredSize(new Dimension(50,30));
		JLabel lblColon1 = new JLabel(":");
		lblColon1.setPreferredSize(new Dimension(10, 30));
		lblColon1.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon1);
		pnlDuration.add(m_spiStartMM = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiStartMM.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiStartMM.setPreferredSize(new Dimension(50,30));
		JLabel lblColon2 = new JLabel(":");
		lblColon2.setPreferredSize(new Dimension(10, 30));
		lblColon2.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon2); 
		pnlDuration.add(m_spiStartSS = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiStartSS.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiStartSS.setPreferredSize(new Dimension(50,30));
		
		JLabel lblSup1 = new JLabel(" > ");
		lblSup1.setPreferredSize(new Dimension(25, 50));
		lblSup1.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		lblSup1.setForeground(Color.BLUE);
		pnlDuration.add(lblSup1);
		
		pnlDuration.add(m_spiEndHH = new JSpinner(new SpinnerListModel(arlHours)));
		m_spiEndHH.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiEndHH.setPreferredSize(new Dimension(50,30));
		JLabel lblColon3 = new JLabel(":");
		lblColon3.setPreferredSize(new Dimension(10, 30));
		lblColon3.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon3);
		pnlDuration.add(m_spiEndMM = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiEndMM.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiEndMM.setPreferredSize(new Dimension(50,30));
		JLabel lblColon4 = new JLabel(":");
		lblColon4.setPreferredSize(new Dimension(10, 30));
		lblColon4.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon4); 
		pnlDuration.add(m_spiEndSS = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiEndSS.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiEndSS.setPreferredSize(new Dimension(50,30));
		pnl.add(pnlDuration, c);
		
		
		// ADDS THE PANEL TO THE MAIN WINDOW
		getContentPane().add(pnl, BorderLayout.CENTER);


        // BUTTONS PANEL
		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		buttonPane.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// RESTORES THE PARAMETERS
		restoreParameters();
		
		// SETS THE PARAMETERS
		setParameters();
		
		// WINDOW PARAMETERS
		pack();  
		setResizable(false);
		setLocationRelativeTo(null);
		// Built hidden; showing it is left to the caller.
		setVisible(false);
	}
	
	
	
	
    /**
     * Permet de revenir aux paramètres sauvegardés
     */
	public void restoreParameters () {
		// A saved path that reads back as empty falls back to a default name in the file chooser's
		// current directory.
		m_txtIN.setText(CL_Parameters.get(m_sPrefix + "IN"));
		m_txtOUT.setText(CL_Parameters.get(m_sPrefix + "OUT"));
		if (m_txtIN.getText().equals("")) {
			m_txtIN.setText(new JFileChooser().getCurrentDirectory() + "/videoToConvert.mp3");
		}
		if (m_txtOUT.getText().equals("")) {
			m_txtOUT.setText(new JFileChooser().getCurrentDirectory() + "/videoConverted.wav");
		}
		// parseBoolean gives false for null or any text other than "true" (case ignored), so a
		// missing key means basic mode.
		m_chkExpert.setSelected(Boolean.parseBoolean(CL_Parameters.get(m_sPrefix + "MODE_EXPERT")));
		setParameters();
	}
	
	
	
	
    /**
     * Permet de sauvegarder les paramètres actuels
     */
	public void saveParameters () {
		// Written as "true" or "false", the form restoreParameters reads back. Sample rate and
		// channel are not written here, though setParameters reads them from the same prefix when
		// the input cannot be probed.
		CL_Parameters.set(m_sPrefix + "MODE_EXPERT", m_chkExpert.isSelected() + "");
		CL_Parameters.set(m_sPrefix + "IN", m_txtIN.getText());
		CL_Parameters.set(m_sPrefix + "OUT", m_txtOUT.getText());
	}
	
	
	
	
	/**
	 * This method fills the sample rate, the channels and the duration
	 * from the codec of the input file (video or audio)
	 */
	private void setParameters () {
		
   		// GENERATES CONTROLS
    	boolean ok = true;
    	
   	    // IN
    	m_txtIN.setBackground(Color.WHITE);
		// The input must be non-empty, have an extension according to CL_File.getExtension, exist
		// and be a regular file; any failure colours it red and skips the probe.
		if (m_txtIN.getText().equals("")) {
			ok = false;
			m_txtIN.setBackground(Color.RED);
		}
		else if (CL_File.getExtension(new File(m_txtIN.getText())) != null) {
			if (!new File(m_txtIN.getText()).exists()) {
				ok = false;
				m_txtIN.setBackground(Color.RED);
			}
			else if (!(new File(m_txtIN.getText()).isFile())) {
				ok = false;
				m_txtIN.setBackground(Color.RED);
			}
		}
		else {
			ok = false;
			m_txtIN.setBackground(Color.RED);
		}
		
		// IF THERE IS AN ERROR, OR THE PATH WAS PROBED LAST
		if (!ok || m_txtIN.getText().equals(m_sProbedIN)) return;
		m_sProbedIN = m_txtIN.getText();
		
    	// VIDEO CODEC
    	CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(m_txtIN.getText()));
    	if (bc.getID() != null) { // THIS IS A VIDEO FILE...
			m_txtSampleRate.setText(bc.getSampleRate() + "");
			m_cboChannels.setSelectedItem(bc.getChannels() + "");
			m_lblIN.setText("VIDEO : " + bc.getWidth() + "x" + bc.getHeight() + " / " + bc.getSampleRate() + " Hz / " + bc.getChannels());
			// The end spinners start at the full duration, and m_sHH, m_sMM and m_sSS keep it as
			// the maximum that controls() checks start and end against.
			m_spiEndHH.setValue(CL_Duration.getHours(bc.getDuration()));
			m_spiEndMM.setValue(CL_Duration.getMinutes(bc.getDuration()));
			m_spiEndSS.setValue(CL_Duration.getSeconds(bc.getDuration()));
			m_sHH = CL_Duration.getHours(bc.getDuration());
			m_sMM = CL_Duration.getMinutes(bc.getDuration());
			m_sSS = CL_Duration.getSeconds(bc.getDuration());
    	} 
    	else { 
    		// AUDIO CODEC
    		CL_BeanAudioCodec bc2 = m_controller.getAudioCodecFromFile(new File(m_txtIN.getText()));
    		if (bc2.getID() != null) { // THIS IS AN AUDIO FILE...
    			m_txtSampleRate.setText(bc2.getSampleRate() + "");
    			m_cboChannels.setSelectedItem(bc2.getChannels() + "");
    			m_lblIN.setText("AUDIO : " + bc2.getSampleRate() + " Hz / " + bc2.getChannels());
    			m_spiEndHH.setValue(CL_Duration.getHours(bc2.getDuration()));
    			m_spiEndMM.setValue(CL_Duration.getMinutes(bc2.getDuration()));
    			m_spiEndSS.setValue(CL_Duration.getSeconds(bc2.getDuration()));
    			m_sHH = CL_Duration.getHours(bc2.getDuration());
    			m_sMM = CL_Duration.getMinutes(bc2.getDuration());
    			m_sSS = CL_Duration.getSeconds(bc2.getDuration());
    		}
    		else { // THIS IS NOT A VIDEO/AUDIO FILE...
    			// Neither probe gave an ID: fall back to the saved sample rate and channel for
    			// this prefix, while the end time and maximum keep their previous values.
    			m_txtSampleRate.setText(CL_Parameters.get(m_sPrefix + "SAMPLERATE"));
    			m_cboChannels.setSelectedItem(CL_Parameters.get(m_sPrefix + "CHANNEL"));
    		}
    	}
	}


	
	
	/**
	 * This method returns true if all parameters are good to go
	 * 
	 * @return boolean (true, false for OK, Not OK, everything is fine or there is an error)
	 */
    public boolean controls () {
		// Every check runs even after one fails, so all bad fields turn red at once; backgrounds
		// are reset to white first so fields fixed since the last call lose their red.
		boolean ok = true;

		m_txtIN.setBackground(Color.WHITE);
		m_txtOUT.setBackground(Color.WHITE);
		m_txtSampleRate.setBackground(Color.WHITE);
		
		((JSpinner.ListEditor)m_spiStartHH.getEditor()).getTextField().setBackground(Color.WHITE);
		((JSpinner.ListEditor)m_spiStartMM.getEditor()).getTextField().setBackground(Color.WHITE);
		((JSpinner.ListEditor)m_spiStartSS.getEditor()).getTextField().setBackground(Color.WHITE);
		((JSpinner.ListEditor)m_spiEndHH.getEditor()).getTextField().setBackground(Color.WHITE);
		((JSpinner.ListEditor)m_spiEndMM.getEditor()).getTextField().setBackground(Color.WHITE);
		((JSpinner.ListEditor)m_spiEndSS.getEditor()).getTextField().setBackground(Color.WHITE);
		
		
		if (m_txtIN.getText().equals("")) {
			ok = false;
			m_txtIN.setBackground(Color.RED);
		}
		else if (CL_File.getExtension(new File(m_txtIN.getText())) != null) {
			if (!new File(m_txtIN.getText()).exists()) {
				ok = false;
				m_txtIN.setBackground(Color.RED);
			}
			else if (!(new File(m_txtIN.getText()).isFile())) {
				ok = false;
				m_txtIN.setBackground(Color.RED);
			}
		}
		else {
			ok = false;
			m_txtIN.setBackground(Color.RED);
		}
		

		if (m_txtOUT.getText().equals("")) {
			ok = false;
			m_txtOUT.setBackground(Color.RED);
		}
		else if (CL_File.getExtension(new File(m_txtOUT.getText())) != null) {
			// The output file need not exist, but its parent directory must; a bare name with no
			// directory part has a null parent and is rejected.
			File parentOUT = new File(m_txtOUT.getText()).getParentFile();
			if (parentOUT == null || !parentOUT.exists()) {
				ok = false;
				
				m_txtOUT.setBackground(Color.RED);
			}
		}
		else {
			ok = false;
			m_txtOUT.setBackground(Color.RED);
		}
		
		
		
		if (m_txtSampleRate.getText().equals("")) {
			ok = false;
			m_txtSampleRate.setBackground(Color.RED);
		}
		else {
			int sampleRate;
			try {
				// Non-numeric text becomes 0 here, so "abc", "0" and "-8000" are all refused,
				// while "44100" passes.
				sampleRate = Integer.parseInt(m_txtSampleRate.getText());
			}
			catch (NumberFormatException ex) {
				sampleRate = 0;
			}
			if (sampleRate <= 0) {
				ok = false;
				m_txtSampleRate.setBackground(Color.RED);
			}
		}
		
		// Concatenating the padded parts gives HHMMSS as one number that orders like the time
		// itself: 01:02:03 gives "010203", parsed as 10203, and 00:59:59 gives 5959, so 10203 >
		// 5959 matches one hour being later.
		String sStart = m_spiStartHH.getValue() + "" + m_spiStartMM.getValue() + m_spiStartSS.getValue();
		String sEnd = m_spiEndHH.getValue() + "" + m_spiEndMM.getValue() + m_spiEndSS.getValue();
		String sMax = m_sHH + "" + m_sMM + m_sSS;
		
		// A start beyond the probed duration marks only the start spinners; an end beyond it marks
		// only the end spinners.
		if (Integer.parseInt(sMax) < Integer.parseInt(sStart)) {
			ok = false;
			((JSpinner.ListEditor)m_spiStartHH.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiStartMM.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiStartSS.getEditor()).getTextField().setBackground(Color.RED);
		}
		if (Integer.parseInt(sMax) < Integer.parseInt(sEnd)) {
			ok = false;
			((JSpinner.ListEditor)m_spiEndHH.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiEndMM.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiEndSS.getEditor()).getTextField().setBackground(Color.RED);
		}
		// Start must be strictly before end, so a zero-length range such as 00:00:10 to 00:00:10
		// fails and marks all six spinners.
		if (Integer.parseInt(sStart) >= Integer.parseInt(sEnd)) {
			ok = false;
			((JSpinner.ListEditor)m_spiStartHH.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiStartMM.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiStartSS.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiEndHH.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiEndMM.getEditor()).getTextField().setBackground(Color.RED);
			((JSpinner.ListEditor)m_spiEndSS.getEditor()).getTextField().setBackground(Color.RED);
		}
		

		return ok;
	}

	
	
	
	/**
	 * This method calls the different methods of the dialog
	 * 
	 */
	public void actionPerformed(ActionEvent e) {

    	// In expert mode the input filters are every input format reported by the installed
    	// Xuggler libraries; otherwise they are a fixed list of ten common extensions.
    	if (e.getSource() == m_btnBrowseIN) {
    		
			m_txtIN.setBackground(Color.WHITE);
			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();
			if (m_chkExpert.isSelected()) {
				for (IContainerFormat cf : IContainerFormat.getInstalledInputFormats()) {
					if (cf.getInputFormatShortName().contains(",")) {
						// A short name holding several comma-separated names, such as "a,b",
						// yields one filter per name, each labelled with the shared long name.
						for (String s : cf.getInputFormatShortName().split(",")) {
							alFiltersIN.add(new CL_Filter(s, s + " - " + cf.getInputFormatLongName()));
						}
					}
					else {
						alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName() + " - " + cf.getInputFormatLongName()));
					}
				}
			}
			else {
				alFiltersIN.add(new CL_Filter("3gp", "3gp - Video Format 3GP"));
				alFiltersIN.add(new CL_Filter("avi", "avi - Video Format AVI"));
				alFiltersIN.add(new CL_Filter("flv", "flv - Video Format FLV"));
				alFiltersIN.add(new CL_Filter("mp3", "mp3 - Audio Format MP3"));
				alFiltersIN.add(new CL_Filter("mp4", "mp4 - Video Format MP4"));
				alFiltersIN.add(new CL_Filter("mov", "mov - Video Format MOV"));
				alFiltersIN.add(new CL_Filter("mpg", "mpg - Video Format MPG"));
				alFiltersIN.add(new CL_Filter("wav", "wav - Audio Format WAVE"));
				alFiltersIN.add(new CL_Filter("wma", "wma - Audio Format WMA"));
				alFiltersIN.add(new CL_Filter("wmv", "wmv - Video Format WMV"));
			}
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			
			// The chooser starts from the saved input parameter, not from the text field. A chosen
			// existing file is saved to CL_Parameters at once, before Add, and then probed.
			File file =  CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this, new JFileChooser(), alFiltersIN, CL_Translations.translateByID(5, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get(m_sPrefix + "IN")));
			if (file != null) {
				if (file.exists()) {
					m_txtIN.setText(file.getPath());

					// FIXES THE NEW PATH
					CL_Parameters.set(m_sPrefix + "IN", file.getPath());

					// DISPLAYS THE DIFFERENT CODECS FOR THE VIDEO CONVERSION
		    		setParameters();
				}
				else {
					m_txtIN.setBackground(Color.RED);
				}
			}
    	}
    	else if (e.getSource() == m_btnBrowseOUT) {
    		m_txtOUT.setBackground(Color.WHITE);
    		// Refreshes the input check and probe before the output chooser opens.
    		setParameters();
			ArrayList<CL_Filter> alFiltersOUT = new ArrayList<CL_Filter>();
			if (m_chkExpert.isSelected()) {
				// In expert mode the output formats offered are those that support the input's
				// video codec, plus those that support its audio codec; with neither ID known the
				// list stays empty.
				CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(m_txtIN.getText()));
		    	if (bc.getID() != null) { // VIDEO...
			    	for (IContainerFormat cf : IContainerFormat.getInstalledOutputFormats()) {
			    		if (cf.isCodecSupportedForOutput(bc.getID())) {
							if (cf.getOutputFormatShortName().contains(",")) {
								for (String s : cf.getOutputFormatShortName().split(",")) {
									alFiltersOUT.add(new CL_Filter(s, s + " - " + cf.getOutputFormatLongName()));
								}
							}
							else {
								alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName() + " - " + cf.getOutputFormatLongName()));
							}
				    	}
			    	}
		    	}
		    	CL_BeanAudioCodec bc2 = m_controller.getAudioCodecFromFile(new File(m_txtIN.getText()));
		    	if (bc2.getID() != null) { // AUDIO...
			    	for (IContainerFormat cf : IContainerFormat.getInstalledOutputFormats()) {
			    		if (cf.isCodecSupportedForOutput(bc2.getID())) {
							if (cf.getOutputFormatShortName().contains(",")) {
								for (String s : cf.getOutputFormatShortName().split(",")) {
									alFiltersOUT.add(new CL_Filter(s, s + " - " + cf.getOutputFormatLongName()));
								}
							}
							else {
								alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName() + " - " + cf.getOutputFormatLongName()));
							}
				    	}
			    	}
		    	} 
			}
			else {
				alFiltersOUT.add(new CL_Filter("3gp", "3gp - Video Format 3GP"));
				alFiltersOUT.add(new CL_Filter("avi", "avi - Video Format AVI"));
				alFiltersOUT.add(new CL_Filter("flv", "flv - Video Format FLV"));
				alFiltersOUT.add(new CL_Filter("mp3", "mp3 - Audio Format MP3"));
				alFiltersOUT.add(new CL_Filter("mp4", "mp4 - Video Format MP4"));
				alFiltersOUT.add(new CL_Filter("mov", "mov - Video Format MOV"));
				alFiltersOUT.add(new CL_Filter("mpg", "mpg - Video Format MPG"));
				alFiltersOUT.add(new CL_Filter("wav", "wav - Audio Format WAVE"));
				alFiltersOUT.add(new CL_Filter("wma", "wma - Audio Format WMA"));
				alFiltersOUT.add(new CL_Filter("wmv", "wmv - Video Format WMV"));
			}
			Collections.sort(alFiltersOUT, Collections.reverseOrder());
			// Walking backwards lets remove(i) leave the indexes still to visit unchanged. An
			// entry is dropped when its filter name equals the one just before it: for [b, b, a],
			// a is kept at i=2 and the second b is removed at i=1.
			for (int i=alFiltersOUT.size()-1; i>0; i--) {
				if (alFiltersOUT.get(i).getFilter().equals(alFiltersOUT.get(i-1).getFilter())) {
					alFiltersOUT.remove(i);
				}
			}
			
			File file =  CL_OptionSavePane.showSaveDialogFileOrDirectoryWithFilters(m_this, new JFileChooser(), alFiltersOUT, CL_Translations.translateByID(6, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get(m_sPrefix + "OUT")));
			if (file != null) {
				// An existing regular file needs an explicit overwrite confirmation; a new path,
				// or a directory the chooser returns, is taken directly.
				if (file.exists() && file.isFile()) {
					int n = CL_OptionPane.showConfirmDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(1, CL_Application.m_sLang) + " (" + file.getName() + ")"), "VideoConverter", JOptionPane.YES_NO_OPTION);
					// Yes means overwrite. Any other answer keeps the
					// old path and marks the field red.
					if(n == JOptionPane.YES_OPTION){
						m_txtOUT.setText(file.getPath());
						
						// FIXES THE NEW PATH
						CL_Parameters.set(m_sPrefix + "OUT", file.getPath());
						
						// SETS THE PARAMETERS
			    		setParameters();
					}
					else {
						m_txtOUT.setBackground(Color.RED);
					}
				}
				else {
					m_txtOUT.setText(file.getPath());
					
					// FIXES THE NEW PATH
					CL_Parameters.set(m_sPrefix + "OUT", file.getPath());
					
					// SETS THE PARAMETERS
		    		setParameters();
				}			
			}
		}
    	else if (e.getSource() == m_btnAdd) { 
    		// Only a passing controls() lets the job through. It also ensures the sample rate
    		// parses, so the parseInt below cannot throw on it.
    		if (controls()) {
    			// SAVES THE PARAMETERS
    			saveParameters();

    			// NEW VIDEO TO CONVERT
        		CL_BeanVideo bs = new CL_BeanVideo();
        		bs.setMode(m_sMode);
        		bs.setIN1(m_txtIN.getText());
        		// IN2 stays empty because this job has a single input; the record starts at "0%"
        		// with status 0.
        		bs.setIN2("");
        		bs.setOUT(m_txtOUT.getText());
       			bs.setPourcent("0%");
       			bs.setStatus(0);
       			bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
       			bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
        		bs.setIsTimeStampChanged(true);
        		
			    // Spinner values are padded strings, so "05" parses to 5.
			    bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue() + ""));
			    bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue() + ""));
			    bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue() + ""));
			    
			    bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue() + ""));
			    bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue() + ""));
			    bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue() + ""));
			    
       			// ADDS IT
       			CL_Videos.addRecord(bs);
       			m_controller.displayAll();
        		setVisible(false);
    		}
    	}
    	else if (e.getSource() == m_btnCancel) {
    		// Cancel only hides the dialog and saves nothing, though a path picked with a browse
    		// button was already written to CL_Parameters.
    		setVisible(false);
    	}
    }
}
