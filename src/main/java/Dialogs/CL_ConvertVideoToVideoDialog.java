/*
 * Collects an input media file, an output path, audio sample rate and channels, video width and
 * height, and a start-to-end time range, then queues one "V>V" conversion record. The constructor
 * builds the form and calls restoreParameters, which loads the saved paths and hands off to
 * setParameters. setParameters checks the input path and, for a new valid path, asks the
 * controller for the file's video codec, then its audio codec, then falls back to saved defaults,
 * filling the fields with what it finds. The probed duration is also kept as the upper time bound
 * that controls enforces. actionPerformed routes the two browse buttons to file choosers, and
 * routes Add through controls, saveParameters, CL_Videos.addRecord and a display refresh.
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
import java.util.Iterator;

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
 * Implementing CL_Constants lets the FONT_ARIAL_* constants be used unqualified. actionPerformed
 * tells the four buttons apart by comparing the event source, so any new button needs its own
 * branch there.
 */
public class CL_ConvertVideoToVideoDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7821497888177722419L;	
	/**
	 * Probes input files for video and audio codecs and refreshes the main display after a record
	 * is added.
	 */
	private CL_Controller m_controller = null;
	/**
	 * Holds the dialog itself, so code inside the action handler can pass it as the parent of the
	 * open, save and confirm dialogs.
	 */
	private CL_ConvertVideoToVideoDialog m_this = null;
	
	private JButton m_btnAdd = null;
	private JButton m_btnCancel = null;
	
	private JTextField m_txtIN = null;
	/**
	 * Red summary line under the input path. It reads "..." until a probe finds a video or audio
	 * codec, and it keeps its last text when a later probe finds neither.
	 */
	private JLabel m_lblIN = null;
	private JButton m_btnBrowseIN = null;
	private JTextField m_txtOUT = null;
	private JButton m_btnBrowseOUT = null;
	/**
	 * Chooses the format list in both browse dialogs: all container formats Xuggler has installed
	 * when checked, a fixed list of ten extensions otherwise. Stored as CVV_MODE_EXPERT.
	 */
	private JCheckBox m_chkExpert = null;
	
	private JTextField m_txtSampleRate = null;
	private JComboBox<String> m_cboChannels = null;
	/**
	 * Copied as-is into the record's images-only flag when Add succeeds.
	 */
	private JCheckBox m_chkImagesOnly = null;
	
	private JTextField m_txtWidth = null;
	private JTextField m_txtHeight = null;
	
	/**
	 * Each time spinner holds zero-padded two-digit strings from a SpinnerListModel, not numbers.
	 * controls relies on this fixed width when it concatenates them.
	 */
	private JSpinner m_spiStartHH = null;
	private JSpinner m_spiStartMM = null;
	private JSpinner m_spiStartSS = null;
	
	private JSpinner m_spiEndHH = null;
	private JSpinner m_spiEndMM = null;
	private JSpinner m_spiEndSS = null;
	
	/**
	 * Duration of the last media file whose probe succeeded, split into two-digit strings.
	 * controls uses it as the maximum start and end time. While all three stay "00", controls
	 * rejects every range, because the end must exceed the start yet may not exceed zero.
	 */
	private String m_sHH = "00";
	private String m_sMM = "00";
	private String m_sSS = "00";
	/**
	 * The input path last probed. It is not probed again while it stays the same, so the values
	 * the user edited stay.
	 */
	private String m_sProbedIN = null;
	
	//#############################################################################
	/**
	* CONSTRUCTOR
	*/
	//#############################################################################
	public CL_ConvertVideoToVideoDialog(CL_Controller _controller) 
	{
		// Window font, title and icon; the icon is loaded from the Images folder under CL_Path's
		// default directory.
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle("VIDEO > VIDEO (V>V)");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

		m_controller = _controller;
		m_this = this;
		
		//CENTER
		JPanel pnl = new JPanel();
		// One GridBagConstraints object is reused for every cell, so gridwidth and anchor, once
		// set, carry over to every later add until they are set again.
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		c.ipady = 10;
		
		c.gridx = 0;
		c.gridy = 0;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		// Row 0 holds the input label, the input field and its browse button; row 1 holds the
		// probe summary label under the field.
		pnl.add(m_txtIN = CL_AWT.createTextField500(), c);
		// Leaving the input field probes the typed path if it changed.
		m_txtIN.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {}
			@Override
			public void focusLost(FocusEvent e) 
			{
				setParameters();
			}
		});
		c.gridx = 2;
		c.gridy = 0;
		pnl.add(m_btnBrowseIN = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 1;
		pnl.add(m_lblIN = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
		
		c.gridx = 0;
		c.gridy = 2;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(8, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 2;
		pnl.add(m_txtOUT = CL_AWT.createTextField500(), c);
		// setParameters never recolours the output field, so this listener clears the red itself
		// first, then marks the field red again only if it is empty. The setParameters call still
		// reprobes the input when its path has changed.
		m_txtOUT.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {}
			@Override
			public void focusLost(FocusEvent e) 
			{
				m_txtOUT.setBackground(Color.WHITE);
				setParameters();
				if(m_txtOUT.getText().equals(""))
				{
					m_txtOUT.setBackground(Color.RED);
				}
			}
		});
		c.gridx = 2;
		c.gridy = 2;
		pnl.add(m_btnBrowseOUT = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
		c.gridx = 0;
		c.gridy = 3;
		// Blank label used as a vertical spacer row.
		pnl.add(new JLabel(" "), c);
		
		c.gridx = 0;
		c.gridy = 4;
		pnl.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);
		
		c.gridx = 0;
		c.gridy = 5;
		// gridwidth 2 and WEST anchoring set here also apply to the images-only checkbox on row 6,
		// which does not reset them.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(m_chkExpert = CL_AWT.createCheckBox(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);

		//[IMAGES ONLY]
		c.gridx = 0;
		c.gridy = 6;		
		pnl.add(m_chkImagesOnly = CL_AWT.createCheckBox(CL_Translations.translateByID(94, CL_Application.m_sLang)), c);

		c.gridx = 0;
		c.gridy = 7;
		pnl.add(new JLabel(" "), c);
		
		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [AUDIO]"), c);
		c.gridx = 0;
		// Row 9 is never filled; GridBagLayout gives an empty row no height, so the audio panel
		// sits directly under its heading.
		c.gridy = 10;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// The probe selects the channel entry whose text equals the channel count, so only counts
		// of 1 or 2 match an entry here.
		final String[] sChannels = {"1","2"};
		JPanel pnlAudio = new JPanel();
		pnlAudio.add(CL_AWT.createLabelB(CL_Translations.translateByID(77, CL_Application.m_sLang) + " (Hz)"));
		pnlAudio.add(m_txtSampleRate = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 60, 30, ""));
		pnlAudio.add(new JLabel(new ImageIcon(CL_Path.getDefault() + "Images/attention.png")));
		// Lists typical rates only as a hint; controls accepts any positive whole number.
		pnlAudio.add(CL_AWT2.createLabel(FONT_ARIAL_ITALIC_10, Color.RED, 250, 25, "(44100 Hz, 22050 Hz, 11025 Hz, 8000 Hz, ...)"));
		pnlAudio.add(new JLabel("    "));
		pnlAudio.add(CL_AWT.createLabelB(CL_Translations.translateByID(78, CL_Application.m_sLang)));
		pnlAudio.add(m_cboChannels = CL_AWT2.createCombo(FONT_ARIAL_BOLD_16, Color.BLACK, 40, 30, false, sChannels));
		pnl.add(pnlAudio, c);
		
		c.gridx = 0;
		c.gridy = 11;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [VIDEO]"), c);
		c.gridx = 0;
		c.gridy = 12;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlVideo = new JPanel();
		pnlVideo.add(CL_AWT.createLabelB(CL_Translations.translateByID(76, CL_Application.m_sLang)));
		pnlVideo.add(m_txtWidth = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 80, 30, ""));
		pnlVideo.add(CL_AWT.createLabelB("X"));
		pnlVideo.add(m_txtHeight = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 80, 30, ""));
		pnl.add(pnlVideo, c);

		c.gridx = 0;
		c.gridy = 13;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [VIDEO/AUDIO]"), c);
		c.gridx = 0;
		c.gridy = 14;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlDuration = new JPanel();
		pnlDuration.add(CL_AWT.createLabelB(CL_Translations.translateByID(79, CL_Application.m_sLang)));

		// Builds "00" to "23". Zero padding keeps every entry two characters long, e.g. 7 becomes
		// "07", which the HHMMSS comparison in controls depends on.
		ArrayList<String> arlHours = new ArrayList<String>();
		for(int i=0;i<24;i++)
		{
			if(i<10)
			{
				arlHours.add("0"+i);
			}
			else
			{
				arlHours.add(i+"");
			}
		}
		
		// Builds "00" to "59" for minutes and seconds. The same list backs four spinners, which is
		// fine because nothing modifies it after this loop.
		ArrayList<String> arlMinutesORSeconds = new ArrayList<String>();
		for(int i=0;i<60;i++)
		{
			if(i<10)
			{
				arlMinutesORSeconds.add("0"+i);
			}
			else
			{
				arlMinutesORSeconds.add(i+"");
			}
		}
		
		// A new SpinnerListModel starts at its first element, so every start and end part begins
		// at "00" until a probe sets the end time.
		pnlDuration.add(m_spiStartHH = new JSpinner(new SpinnerListModel(arlHours)));
		m_spiStartHH.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiStartHH.setPreferredSize(new Dimension(50, 30));
		JLabel lblColon1 = new JLabel(":");
		lblColon1.setPreferredSize(new Dimension(10, 30));
		lblColon1.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon1);
		pnlDuration.add(m_spiStartMM = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiStartMM.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiStartMM.setPreferredSize(new Dimension(50, 30));
		JLabel lblColon2 = new JLabel(":");
		lblColon2.setPreferredSize(new Dimension(10, 30));
		lblColon2.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon2);
		pnlDuration.add(m_spiStartSS = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiStartSS.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiStartSS.setPreferredSize(new Dimension(50, 30));
		// Separator between the start time spinners on the left and the end time spinners on the
		// right.
		JLabel lblSup1 = new JLabel(" > ");
		lblSup1.setPreferredSize(new Dimension(25, 50));
		lblSup1.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		lblSup1.setForeground(Color.BLUE);
		pnlDuration.add(lblSup1);
		pnlDuration.add(m_spiEndHH = new JSpinner(new SpinnerListModel(arlHours)));
		m_spiEndHH.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiEndHH.setPreferredSize(new Dimension(50, 30));
		JLabel lblColon3 = new JLabel(":");
		lblColon3.setPreferredSize(new Dimension(10, 30));
		lblColon3.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon3);
		pnlDuration.add(m_spiEndMM = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiEndMM.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiEndMM.setPreferredSize(new Dimension(50, 30));
		JLabel lblColon4 = new JLabel(":");
		lblColon4.setPreferredSize(new Dimension(10, 30));
		lblColon4.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		pnlDuration.add(lblColon4);
		pnlDuration.add(m_spiEndSS = new JSpinner(new SpinnerListModel(arlMinutesORSeconds)));
		m_spiEndSS.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiEndSS.setPreferredSize(new Dimension(50, 30));
		pnl.add(pnlDuration, c);
		
		getContentPane().add(pnl, BorderLayout.CENTER);
		
		//BOTTOM
		JPanel buttonPane = new JPanel();	    
		// Add and Cancel go in a separate panel along the bottom edge.
		buttonPane.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		buttonPane.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// restoreParameters already calls setParameters. This second call returns early when the
		// path is valid and was just probed, so it only repeats the red marking of an invalid
		// path.
		restoreParameters();
		setParameters();

		// The dialog is built hidden; the caller must make it visible.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);			
	}
	//#############################################################################
	/**
	* restoreParameters
	*/
	//#############################################################################
	public void restoreParameters() 
	{
		// Paths saved by an earlier Add or browse are restored. Empty values fall back to the file
		// chooser's default directory plus a default file name.
		m_txtIN.setText(CL_Parameters.get("CVV_IN"));
		m_txtOUT.setText(CL_Parameters.get("CVV_OUT"));

		if(m_txtIN.getText().equals("")) m_txtIN.setText(new JFileChooser().getCurrentDirectory() + "/videoToConvert.mp4");
		if(m_txtOUT.getText().equals("")) m_txtOUT.setText(new JFileChooser().getCurrentDirectory() + "/videoConverted.flv");

		// Boolean.parseBoolean yields false for anything other than "true" (in any case), so a
		// missing setting leaves expert mode off.
		m_chkExpert.setSelected(Boolean.parseBoolean(CL_Parameters.get("CVV_MODE_EXPERT")));
		// Validates the restored input path and probes it if it differs from the last probed path.
		setParameters();		
    }
	//#############################################################################
	/**
	* saveParameters
	*/
	//#############################################################################
	public void saveParameters() 
	{
		// Persists only the expert flag and the two paths; the other fields are not stored by this
		// method.
		CL_Parameters.set("CVV_MODE_EXPERT", m_chkExpert.isSelected()+"");	
		CL_Parameters.set("CVV_IN", m_txtIN.getText());	
		CL_Parameters.set("CVV_OUT", m_txtOUT.getText());
	}
	//#############################################################################
	/**
	* setParameters
	*/
	//#############################################################################
	private void setParameters() 
	{	
		// Performs the same input-path checks as controls: not empty, has an extension, exists,
		// and is a regular file. A directory whose name ends in ".mp4" still fails the isFile
		// test.
		boolean ok = true;
		
		m_txtIN.setBackground(Color.white);
		if(m_txtIN.getText().equals(""))
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}
		else
		{
			// A null extension means the name has none, which counts as invalid, just like an
			// empty path.
			if(CL_File.getExtension(new File(m_txtIN.getText())) != null)
			{
				if(!new File(m_txtIN.getText()).exists())
				{
					ok = false;
					m_txtIN.setBackground(Color.red);
				}
				else
				{
					if(!new File(m_txtIN.getText()).isFile())
					{
						ok = false;
						m_txtIN.setBackground(Color.red);
					}
				}
			}
			else
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
			}
		}		
		// The codec probes run only on an existing regular file whose name has an extension, and
		// only when it is not the path probed last.
		if(!ok || m_txtIN.getText().equals(m_sProbedIN)) return;
		// The path is recorded before probing, so a file that probes as neither video nor audio is
		// not probed again on every focus change.
		m_sProbedIN = m_txtIN.getText();

		// A null ID on the returned bean means no video codec was found; the audio probe is then
		// tried.
		CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(m_txtIN.getText()));	
		if(bc.getID() != null)
		{
			m_txtWidth.setText(bc.getWidth()+"");
			m_txtHeight.setText(bc.getHeight()+"");
			m_txtSampleRate.setText(bc.getSampleRate()+"");
			m_cboChannels.setSelectedItem(bc.getChannels()+"");
			m_lblIN.setText("VIDEO : " + bc.getWidth() + "x" + bc.getHeight() + " / " + bc.getSampleRate() + " Hz / " + bc.getChannels());
			// SpinnerListModel.setValue accepts only an element of its list, so these values must
			// be two-digit strings such as "01". Anything else throws IllegalArgumentException.
			m_spiEndHH.setValue(CL_Duration.getHours(bc.getDuration()));
			m_spiEndMM.setValue(CL_Duration.getMinutes(bc.getDuration()));
			m_spiEndSS.setValue(CL_Duration.getSeconds(bc.getDuration()));
			
			// The same duration becomes the maximum that controls checks the start and end times
			// against.
			m_sHH = CL_Duration.getHours(bc.getDuration());
			m_sMM = CL_Duration.getMinutes(bc.getDuration());
			m_sSS = CL_Duration.getSeconds(bc.getDuration());
		}
		else
		{
			// An audio-only file updates the sample rate, channels, label and end time, but leaves
			// width and height as they were.
			CL_BeanAudioCodec bc2 = m_controller.getAudioCodecFromFile(new File(m_txtIN.getText()));
			if(bc2.getID() != null)
			{
				m_txtSampleRate.setText(bc2.getSampleRate()+"");
				m_cboChannels.setSelectedItem(bc2.getChannels()+"");
				m_lblIN.setText("AUDIO : " + bc2.getSampleRate() + " Hz / " + bc2.getChannels());
				m_spiEndHH.setValue(CL_Duration.getHours(bc2.getDuration()));
				m_spiEndMM.setValue(CL_Duration.getMinutes(bc2.getDuration()));
				m_spiEndSS.setValue(CL_Duration.getSeconds(bc2.getDuration()));
				
				m_sHH = CL_Duration.getHours(bc2.getDuration());
				m_sMM = CL_Duration.getMinutes(bc2.getDuration());
				m_sSS = CL_Duration.getSeconds(bc2.getDuration());
			}
			else
			{
				// When neither probe finds a codec, the sample rate and channels come from saved
				// settings. The size, label, end time and maximum stay unchanged.
				m_txtSampleRate.setText(CL_Parameters.get("CVV_SAMPLERATE"));
				m_cboChannels.setSelectedItem(CL_Parameters.get("CVV_CHANNEL"));
			}
		}
    }
	//#############################################################################
	/**
	* controls
	*/
	//#############################################################################
	public boolean controls() 
	{	
		// Every field is reset to white, then each failing field is marked red without stopping
		// early, so one press of Add shows every problem at once.
		boolean ok = true;
		m_txtIN.setBackground(Color.white);
		m_txtOUT.setBackground(Color.white);
		m_txtWidth.setBackground(Color.white);
		m_txtHeight.setBackground(Color.white);
		m_txtSampleRate.setBackground(Color.white);				
		((JSpinner.ListEditor)m_spiStartHH.getEditor()).getTextField().setBackground(Color.white);	
		((JSpinner.ListEditor)m_spiStartMM.getEditor()).getTextField().setBackground(Color.white);	
		((JSpinner.ListEditor)m_spiStartSS.getEditor()).getTextField().setBackground(Color.white);	
		((JSpinner.ListEditor)m_spiEndHH.getEditor()).getTextField().setBackground(Color.white);	
		((JSpinner.ListEditor)m_spiEndMM.getEditor()).getTextField().setBackground(Color.white);	
		((JSpinner.ListEditor)m_spiEndSS.getEditor()).getTextField().setBackground(Color.white);	

		
		// Input checks mirror setParameters, because Add can be pressed without the field ever
		// losing focus.
		if(m_txtIN.getText().equals(""))
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}
		else
		{
			if(CL_File.getExtension(new File(m_txtIN.getText())) != null)
			{
				if(!new File(m_txtIN.getText()).exists())
				{
					ok = false;
					m_txtIN.setBackground(Color.red);
				}
				else
				{
					if(!new File(m_txtIN.getText()).isFile())
					{
						ok = false;
						m_txtIN.setBackground(Color.red);
					}
				}
			}
			else
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
			}
		}
		// An empty output path, or one without an extension, is marked red.
		if(m_txtOUT.getText().equals(""))
		{
			ok = false;
			m_txtOUT.setBackground(Color.red);
		}
		else
		{
			// The output file does not have to exist, but it needs an extension, and its parent
			// directory must exist. The absolute form gives a bare file name a parent to test.
			if(CL_File.getExtension(new File(m_txtOUT.getText())) != null)
			{
				if(!new File(m_txtOUT.getText()).getAbsoluteFile().getParentFile().exists())
				{
					ok = false;
					m_txtOUT.setBackground(Color.red);
				}
			}
			else
			{
				ok = false;
				m_txtOUT.setBackground(Color.red);
			}
		}

		// The nine-digit limit keeps parseInt below Integer.MAX_VALUE, since 999999999 fits in an
		// int. "|| short-circuits", so text like "-5" or "12a" never reaches parseInt; "0" passes
		// the pattern but fails the minimum.
		if(m_txtWidth.getText().equals(""))
		{
			ok = false;
			m_txtWidth.setBackground(Color.red);
		}
		else 
		{
			// Width and height must be at least 1, and the sample rate must be positive. Anything
			// but one to nine digits is marked before it reaches parseInt.
			if(!m_txtWidth.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtWidth.getText()) < 1) 
			{
				ok = false;
				m_txtWidth.setBackground(Color.red);
			}
		}
		
		// Height follows the same rule as width: one to nine digits and at least 1.
		if(m_txtHeight.getText().equals(""))
		{
			ok = false;
			m_txtHeight.setBackground(Color.red);
		}
		else 
		{
			if(!m_txtHeight.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtHeight.getText()) < 1) 
			{
				ok = false;
				m_txtHeight.setBackground(Color.red);
			}
		}
		
		// Sample rate follows the same pattern, and 0 is rejected by the "<= 0" test.
		if(m_txtSampleRate.getText().equals(""))
		{
			ok = false;
			m_txtSampleRate.setBackground(Color.red);
		}
		else 
		{
			if(!m_txtSampleRate.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtSampleRate.getText()) <= 0) 
			{
				ok = false;
				m_txtSampleRate.setBackground(Color.red);
			}
		}
		
		// Joining fixed-width parts gives an HHMMSS number, e.g. 01:02:03 becomes "010203" and
		// parses to 10203. Because each part is two digits, integer order matches time order:
		// 00:59:59 gives 5959, which is less than 01:00:00, which gives 10000.
		String sStart 	= m_spiStartHH.getValue()+""+m_spiStartMM.getValue()+""+m_spiStartSS.getValue();
		String sEnd 	= m_spiEndHH.getValue()+""+m_spiEndMM.getValue()+""+m_spiEndSS.getValue();		
		// Built from the last probed duration, not from the spinners.
		String sMax 	= m_sHH+""+m_sMM+""+m_sSS;
		
		// A start beyond the media length marks the three start spinners.
		if(Integer.parseInt(sMax) < Integer.parseInt(sStart))
		{
			ok = false;
			((JSpinner.ListEditor)m_spiStartHH.getEditor()).getTextField().setBackground(Color.red);	
			((JSpinner.ListEditor)m_spiStartMM.getEditor()).getTextField().setBackground(Color.red);
			((JSpinner.ListEditor)m_spiStartSS.getEditor()).getTextField().setBackground(Color.red);
		}
		
		// An end beyond the media length marks the three end spinners.
		if(Integer.parseInt(sMax) < Integer.parseInt(sEnd))
		{
			ok = false;
			((JSpinner.ListEditor)m_spiEndHH.getEditor()).getTextField().setBackground(Color.red);	
			((JSpinner.ListEditor)m_spiEndMM.getEditor()).getTextField().setBackground(Color.red);
			((JSpinner.ListEditor)m_spiEndSS.getEditor()).getTextField().setBackground(Color.red);
		}
		
		// The start must be strictly earlier than the end; equal times, e.g. 00:00:10 to 00:00:10,
		// mark all six spinners.
		if(Integer.parseInt(sStart) >= Integer.parseInt(sEnd))
		{
			ok = false;
			((JSpinner.ListEditor)m_spiStartHH.getEditor()).getTextField().setBackground(Color.red);	
			((JSpinner.ListEditor)m_spiStartMM.getEditor()).getTextField().setBackground(Color.red);
			((JSpinner.ListEditor)m_spiStartSS.getEditor()).getTextField().setBackground(Color.red);
			((JSpinner.ListEditor)m_spiEndHH.getEditor()).getTextField().setBackground(Color.red);	
			((JSpinner.ListEditor)m_spiEndMM.getEditor()).getTextField().setBackground(Color.red);
			((JSpinner.ListEditor)m_spiEndSS.getEditor()).getTextField().setBackground(Color.red);
		}
		return ok;
	}
	//#############################################################################
	/**
	* actionPerformed
	*/
	//#############################################################################
	public void actionPerformed(ActionEvent e) 
	{
		// Input browse: builds a filter list, shows an open dialog starting at the saved input
		// path, and accepts only a file that exists.
		if (e.getSource() == m_btnBrowseIN) 
		{
			m_txtIN.setBackground(Color.WHITE);

			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();

			if(m_chkExpert.isSelected())
			{
				// Every installed Xuggler input format becomes a filter. A short name holding
				// several comma-separated names yields one filter per name, each with the shared
				// long name.
				Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator();
				while(itInput.hasNext())
				{
					IContainerFormat cf = itInput.next();
					if(cf.getInputFormatShortName().contains(","))
					{
						for(String s : cf.getInputFormatShortName().split(","))
						{
							alFiltersIN.add(new CL_Filter(s, s + " - " + cf.getInputFormatLongName()));
						}
					}
					else
					{
						alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName() + " - " + cf.getInputFormatLongName()));
					}
				}
			}
			else
			{
				// Fixed list shown when expert mode is off.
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
						
			// Collections.reverseOrder needs CL_Filter to be Comparable and reverses its natural
			// order.
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this, new JFileChooser(), alFiltersIN, CL_Translations.translateByID(5, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get("CVV_IN")));
			// A null result leaves the field and saved settings untouched.
			if(file != null)
			{
				if(file.exists())
				{
					m_txtIN.setText(file.getPath());	
					// The chosen path is saved at once, before Add, and then probed.
					CL_Parameters.set("CVV_IN", file.getPath());	
					setParameters();
				}
				else
				{
					// A selection that does not exist keeps the previous text and is only marked
					// red.
					m_txtIN.setBackground(Color.RED);
				}
			}
		}
		else if (e.getSource() == m_btnBrowseOUT) 
		{
			m_txtOUT.setBackground(Color.WHITE);
			// The input is probed first if its path changed, so the fields follow the current path.
			setParameters();

			ArrayList<CL_Filter> alFiltersOUT = new ArrayList<CL_Filter>();		

			// In expert mode the input is probed again here, even when it has not changed. The
			// output formats are those that can write the input's video codec, plus those that can
			// write its audio codec, so a format may be added twice. If neither probe finds a
			// codec, the list is empty.
			if(m_chkExpert.isSelected())
			{
				CL_BeanVideoCodec bc1 = m_controller.getVideoCodecFromFile(new File(m_txtIN.getText()));	
				if(bc1.getID() != null)
				{
					Iterator<IContainerFormat> itOutput = IContainerFormat.getInstalledOutputFormats().iterator();
					while(itOutput.hasNext())
					{					
						IContainerFormat cf = itOutput.next();
						if(cf.isCodecSupportedForOutput(bc1.getID()))
						{
							if(cf.getOutputFormatShortName().contains(","))
							{
								for(String s : cf.getOutputFormatShortName().split(","))
								{
									alFiltersOUT.add(new CL_Filter(s, s + " - " + cf.getOutputFormatLongName()));	
								}
							}
							else
							{
								alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName() + " - " + cf.getOutputFormatLongName()));								
							}
						}
					}
				}
				CL_BeanAudioCodec bc2 = m_controller.getAudioCodecFromFile(new File(m_txtIN.getText()));	
				if(bc2.getID() != null)
				{
					Iterator<IContainerFormat> itOutput = IContainerFormat.getInstalledOutputFormats().iterator();
					while(itOutput.hasNext())
					{					
						IContainerFormat cf = itOutput.next();
						if(cf.isCodecSupportedForOutput(bc2.getID()))
						{
							if(cf.getOutputFormatShortName().contains(","))
							{
								for(String s : cf.getOutputFormatShortName().split(","))
								{
									alFiltersOUT.add(new CL_Filter(s, s + " - " + cf.getOutputFormatLongName()));	
								}
							}
							else
							{
								alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName() + " - " + cf.getOutputFormatLongName()));								
							}
						}
					}
				}				
			}
			else
			{
				// Same fixed ten extensions as the input list.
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
			
			//DELETE DOUBLON FILTERS
			for(int i=alFiltersOUT.size()-1;i>0;i--)
			{
				// Walking from the end keeps unvisited indexes stable after a removal. Only
				// neighbours are compared, which removes duplicates when the sort places equal
				// filter strings together. For example, with [a, a, b], i=2 keeps b and i=1
				// removes the second a.
				if(alFiltersOUT.get(i).getFilter().equals(alFiltersOUT.get(i-1).getFilter()))
				{
					alFiltersOUT.remove(i);
				}
			}
			
			// The save dialog starts at the saved output path and may return a file or a
			// directory.
			File file = CL_OptionSavePane.showSaveDialogFileOrDirectoryWithFilters(m_this, new JFileChooser(), alFiltersOUT, CL_Translations.translateByID(6, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get("CVV_OUT")));
			if(file != null)
			{
				if(file.exists() && file.isFile())
				{
					// Only an explicit Yes accepts overwriting an existing file.
					int n = CL_OptionPane.showConfirmDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(1, CL_Application.m_sLang)+" ("+file.getName()+")"), "VideoConverter", JOptionPane.YES_NO_OPTION);
					if(n == JOptionPane.YES_OPTION)
					{
						m_txtOUT.setText(file.getPath());
						CL_Parameters.set("CVV_OUT", file.getPath());	
						setParameters();
					}
					else
					{
						// Declining the overwrite keeps the old text and marks the field red.
						m_txtOUT.setBackground(Color.RED);
					}
				}
				else
				{
					// A path that is not an existing regular file is taken without confirmation,
					// saved and followed by setParameters; controls later decides whether it is
					// valid.
					m_txtOUT.setText(file.getPath());
					CL_Parameters.set("CVV_OUT", file.getPath());
					setParameters();
				}
			}
		}
		else if(e.getSource() == m_btnAdd)
		{
			// Nothing is saved or queued unless every field passes.
			if(controls())
			{
				saveParameters();

				// Each parseInt below is on text that controls has just validated, or on a
				// two-digit spinner value such as "07", which parses to 7.
				CL_BeanVideo bs 	= new CL_BeanVideo();		
				bs.setMode("V>V");
				bs.setIN1(m_txtIN.getText());
				bs.setIN2("");
				bs.setOUT(m_txtOUT.getText());
				bs.setPourcent("0%");
				bs.setStatus(0);	
				bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
				bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
				bs.setIsImagesOnly(m_chkImagesOnly.isSelected());
				bs.setWidth(Integer.parseInt(m_txtWidth.getText()));
				bs.setHeight(Integer.parseInt(m_txtHeight.getText()));
				// The timestamp flag is always set for this mode.
				bs.setIsTimeStampChanged(true);
				bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
				bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
				bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
				bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
				bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
				bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
				
				// The record joins the list, the main view is redrawn, and the dialog is only
				// hidden, so its fields keep their values the next time it is shown.
				CL_Videos.addRecord(bs);
				m_controller.displayAll();				
				
				setVisible(false);
			}
		}
		else if(e.getSource() == m_btnCancel)
		{
			// Cancel hides the dialog without saving the fields, although paths picked through the
			// browse buttons were already stored.
			setVisible(false);
		}
	}
}
