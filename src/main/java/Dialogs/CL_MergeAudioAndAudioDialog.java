/*
 * Builds a dialog that takes two input media files and one output file, checks that both inputs'
 * audio has the same sample rate and channel count, and queues an "A+A" job. The constructor lays
 * out the grid, then restoreParameters and setParameters fill and probe the fields. setParameters
 * runs again after each focus loss or browse; it asks the controller for each input's audio codec,
 * updates the info labels and match panel, and sets m_isAudioMatch. When Add is pressed,
 * controls() rechecks every field and that flag. It then builds a CL_BeanVideo, passes it to
 * CL_Videos.addRecord, refreshes the controller's display and hides the dialog. Paths and the
 * expert flag persist through the CL_Parameters keys MAA_IN1, MAA_IN2, MAA_OUT and
 * MAA_MODE_EXPERT.
 */
package Dialogs;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;

import Bean.CL_BeanAudioCodec;
import Bean.CL_BeanVideo;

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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_MergeAudioAndAudioDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7821497888177722419L;
	
	private CL_Controller m_controller = null;
	/**
	 * Used as the parent component for the file choosers and the overwrite confirmation opened
	 * from actionPerformed.
	 */
	private CL_MergeAudioAndAudioDialog m_this = null;
	private JButton m_btnAdd = null, m_btnCancel = null;
	private JTextField m_txtIN1 = null, m_txtIN2 = null;
	private JLabel m_lblIN1 = null, m_lblIN2 = null;
	private JButton m_btnBrowseIN1 = null, m_btnBrowseIN2 = null;
	private JTextField m_txtOUT = null;
	private JButton m_btnBrowseOUT = null;
	private JCheckBox m_chkExpert = null;
	/**
	 * Set true only when setParameters reads a codec ID from both inputs and finds equal sample
	 * rate and channel count. An early return in setParameters leaves it as it was, and controls()
	 * refuses the job while it is false.
	 */
	private boolean m_isAudioMatch = false;
	/**
	 * Taken from the first input whenever its codec has an ID and copied into the queued job, for
	 * example 44100 and 2. They stay 0 if no input was ever probed successfully.
	 */
	private int m_iSampleRate = 0, m_iChannels = 0;
	
	private JPanel m_pnlMatch = null;
	private JLabel m_lblMatchAudio = null;
	private JLabel m_lblIconAudio = null;
	
	public CL_MergeAudioAndAudioDialog(CL_Controller _controller)
	{
		super();
		
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle("AUDIO + AUDIO (A+A)");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		
		m_controller = _controller;
		m_this = this;
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		// Column 0 holds captions, column 1 the 500-wide text fields, column 2 the browse buttons,
		// and the row under each input holds its red info label.
		c.gridy = 0;				pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7, CL_Application.m_sLang)+"#1"), c);
		c.gridx = 1;
		c.gridy = 0;				pnl.add(m_txtIN1 = CL_AWT.createTextField500(), c);
		// Leaving the field re-validates and re-probes both inputs, so a typed path updates the
		// match panel without using the browse button.
		m_txtIN1.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			
			public void focusLost(FocusEvent e)
			{
				setParameters();
			}
		});
		c.gridx = 2;
		c.gridy = 0;				pnl.add(m_btnBrowseIN1 = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
		c.gridx = 1;
		// Shows "AUDIO : <rate> Hz / <channels>" once setParameters reads a codec from this input,
		// and "..." until then.
		c.gridy = 1;				pnl.add(m_lblIN1 = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
		
		c.gridx = 0;
		c.gridy = 2;				pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7, CL_Application.m_sLang)+"#2"), c);
		c.gridx = 1;
		c.gridy = 2;				pnl.add(m_txtIN2 = CL_AWT.createTextField500(), c);
		m_txtIN2.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			
			public void focusLost(FocusEvent e)
			{
				setParameters();
			}
		});
		c.gridx = 2;
		c.gridy = 2;				pnl.add(m_btnBrowseIN2 = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 3;				pnl.add(m_lblIN2 = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
		
		// Starts in the failed state (red border, not-ok icon, red text); setParameters switches
		// all three together between red and green.
		m_pnlMatch = new JPanel();
		m_pnlMatch.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
		m_pnlMatch.setLayout(new GridBagLayout());
		GridBagConstraints cm = new GridBagConstraints();
		cm.fill = GridBagConstraints.NONE;
		cm.anchor = GridBagConstraints.WEST;
		cm.ipadx = 10;
		cm.ipady = 10;
		cm.gridx = 0;
		cm.gridy = 0;				m_lblIconAudio = new JLabel();m_lblIconAudio.setPreferredSize(new Dimension(50, 50));m_lblIconAudio.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/match_notok.png"));m_pnlMatch.add(m_lblIconAudio, cm);
		cm.gridx = 1;
		cm.gridy = 0;				m_pnlMatch.add(m_lblMatchAudio = CL_AWT.createLabelB("MATCH AUDIO"), cm);m_lblMatchAudio.setForeground(Color.RED);
		c.gridx = 1;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(m_pnlMatch, c);
		
		c.gridx = 0;
		c.gridy = 5;				pnl.add(new JLabel(" "), c);
		c.gridx = 0;
		c.gridy = 6;				pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(8, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 6;				pnl.add(m_txtOUT = CL_AWT.createTextField500(), c);
		m_txtOUT.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			
			// setParameters never colours the output field, so this listener alone marks an empty
			// output red while editing.
			public void focusLost(FocusEvent e)
			{
				m_txtOUT.setBackground(Color.WHITE);
				setParameters();
				
				if (m_txtOUT.getText().equals(""))
				{
					m_txtOUT.setBackground(Color.RED);
				}
			}
		});
		c.gridx = 2;
		c.gridy = 6;				pnl.add(m_btnBrowseOUT = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
		c.gridx = 0;
		c.gridy = 7;				pnl.add(new JLabel(" "), c);
		c.gridx = 0;
		c.gridy = 8;				pnl.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);
		c.gridx = 0;
		c.gridy = 9;
		// The constraints object is reused, so this gridwidth of 2 and the WEST anchor set for the
		// match panel also apply to every later add.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;pnl.add(m_chkExpert = CL_AWT.createCheckBox(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);
		c.gridx = 0;
		c.gridy = 10;				pnl.add(new JLabel(" "), c);
		getContentPane().add(pnl, BorderLayout.CENTER);
		
		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		buttonPane.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// restoreParameters already ends with setParameters, so the probe runs twice here; the
		// dialog is packed after all content exists and is left hidden.
		restoreParameters();
		setParameters();
		pack();
        setResizable(false);
        setLocationRelativeTo(null);
        setVisible(false);
	}
	
	/**
	 * Loads the saved paths. Any empty value becomes a default name in the JFileChooser's current
	 * directory, for example <dir>/audioToAdd1.mp3, so the fields never start blank.
	 */
	public void restoreParameters()
	{
		m_txtIN1.setText(CL_Parameters.get("MAA_IN1"));
		m_txtIN2.setText(CL_Parameters.get("MAA_IN2"));
		m_txtOUT.setText(CL_Parameters.get("MAA_OUT"));
		
		if (m_txtIN1.getText().equals(""))
		{
			m_txtIN1.setText(new JFileChooser().getCurrentDirectory()+"/"+"audioToAdd1.mp3");
		}
		
		if (m_txtIN2.getText().equals(""))
		{
			m_txtIN2.setText(new JFileChooser().getCurrentDirectory()+"/"+"audioToAdd2.mp3");
		}
		
		if (m_txtOUT.getText().equals(""))
		{
			m_txtOUT.setText(new JFileChooser().getCurrentDirectory()+"/"+"audioAdded.mp3");
		}
		
		// Boolean.parseBoolean gives false for anything but "true" in any case, including a
		// missing value, so expert mode is off by default.
		m_chkExpert.setSelected(Boolean.parseBoolean(CL_Parameters.get("MAA_MODE_EXPERT")));
		
		setParameters();
	}
	
	/**
	 * Writes the fields back under the same keys restoreParameters reads; the checkbox is stored
	 * as the string "true" or "false".
	 */
	public void saveParameters()
	{
		CL_Parameters.set("MAA_MODE_EXPERT", ""+m_chkExpert.isSelected());
		CL_Parameters.set("MAA_IN1", m_txtIN1.getText());
		CL_Parameters.set("MAA_IN2", m_txtIN2.getText());
		CL_Parameters.set("MAA_OUT", m_txtOUT.getText());
	}
	
	/**
	 * Checks input 1: not empty, has an extension per CL_File.getExtension, exists, and is a
	 * regular file. Any failure turns the field red and returns at once, leaving the labels,
	 * stored rate and match state as they were. Input 2 then gets the same check, and only after
	 * both pass are their codecs compared. The output field is not checked here.
	 */
	private void setParameters()
	{
		boolean ok = true;
		
		m_txtIN1.setBackground(Color.white);
		m_txtIN2.setBackground(Color.white);
		
		if (m_txtIN1.getText().equals(""))
		{
			ok = false;
			m_txtIN1.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtIN1.getText())) !=  null)
			{
				if (new File(m_txtIN1.getText()).exists() == false)
				{
					ok = false;
					m_txtIN1.setBackground(Color.red);
				}
				else
				{
					if (new File(m_txtIN1.getText()).isFile() == false)
					{
						ok = false;
						m_txtIN1.setBackground(Color.red);
					}
				}
			}
			else
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
		}
		
		if (ok == false)
			return;
		
		// A codec without an ID counts as unreadable; the info label and stored rate and channels
		// then keep their earlier values.
		CL_BeanAudioCodec bc1 = m_controller.getAudioCodecFromFile(new File(m_txtIN1.getText()));
		if (bc1.getID() != null)
		{
			m_iSampleRate = bc1.getSampleRate(); 
			m_iChannels = bc1.getChannels();
			
			m_lblIN1.setText("AUDIO : "+bc1.getSampleRate()+" Hz / "+bc1.getChannels());
		}
		
		if (m_txtIN2.getText().equals(""))
		{
			ok = false;
			m_txtIN2.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtIN2.getText())) !=  null)
			{
				if (new File(m_txtIN2.getText()).exists() == false)
				{
					ok = false;
					m_txtIN2.setBackground(Color.red);
				}
				else
				{
					if (new File(m_txtIN2.getText()).isFile() == false)
					{
						ok = false;
						m_txtIN2.setBackground(Color.red);
					}
				}
			}
			else
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
		}
		
		if (ok == false)
			return;
		
		// Input 2 is probed only after both paths passed the file checks.
		CL_BeanAudioCodec bc2 = m_controller.getAudioCodecFromFile(new File(m_txtIN2.getText()));
		// A first input without a readable codec goes to the mismatch below too.
		if (bc1.getID() != null && bc2.getID() != null)
		{
			m_lblIN2.setText("AUDIO : "+bc2.getSampleRate()+" Hz / "+bc2.getChannels());
			
			if (bc1.getID() != null)
			{
				// Both values must match exactly: 44100 Hz/2 against 44100 Hz/2 turns the panel
				// green and sets the flag; 44100 Hz/2 against 48000 Hz/2 turns it red and clears
				// it.
				if (bc1.getSampleRate() == bc2.getSampleRate() && bc1.getChannels() == bc2.getChannels())
				{
					m_lblIconAudio.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/match_ok.png")); 
					m_lblMatchAudio.setForeground(Color.GREEN);
					m_pnlMatch.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.GREEN));
					m_isAudioMatch = true;
				}
				else
				{
					m_lblIconAudio.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/match_notok.png"));
					m_lblMatchAudio.setForeground(Color.RED);
					m_pnlMatch.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
					m_isAudioMatch = false;
				}
			}
		}
		else
		{
			m_lblIconAudio.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/match_notok.png"));
			m_lblMatchAudio.setForeground(Color.RED);
			m_pnlMatch.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
			m_isAudioMatch = false;
		}
	}
	
	/**
	 * Repeats the input checks without returning early, so every bad field turns red at once. The
	 * output needs only an extension and an existing parent directory. Codecs are not probed
	 * again; the result also needs the last m_isAudioMatch from setParameters.
	 */
	public boolean controls()
	{
		boolean ok = true;
		
		m_txtIN1.setBackground(Color.white);
		m_txtIN2.setBackground(Color.white);
		m_txtOUT.setBackground(Color.white);
		
		if (m_txtIN1.getText().equals(""))
		{
			ok = false;
			m_txtIN1.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtIN1.getText())) !=  null)
			{
				if (new File(m_txtIN1.getText()).exists() == false)
				{
					ok = false;
					m_txtIN1.setBackground(Color.red);
				}
				else
				{
					if (new File(m_txtIN1.getText()).isFile() == false)
					{
						ok = false;
						m_txtIN1.setBackground(Color.red);
					}
				}
			}
			else
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
		}
		
		if (m_txtIN2.getText().equals(""))
		{
			ok = false;
			m_txtIN2.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtIN2.getText())) !=  null)
			{
				if (new File(m_txtIN2.getText()).exists() == false)
				{
					ok = false;
					m_txtIN2.setBackground(Color.red);
				}
				else
				{
					if (new File(m_txtIN2.getText()).isFile() == false)
					{
						ok = false;
						m_txtIN2.setBackground(Color.red);
					}
				}
			}
			else
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
		}
		
		if (m_txtOUT.getText().equals(""))
		{
			ok = false;
			m_txtOUT.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtOUT.getText())) !=  null)
			{
				// getAbsoluteFile makes a bare name such as "out.mp3" resolve against the working
				// directory; without it getParentFile would be null for such a name.
				if (new File(m_txtOUT.getText()).getAbsoluteFile().getParentFile().exists() == false)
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
		
		if (m_isAudioMatch == false)
		{
			ok = false;
		}
		
		return ok;
	}
	
	/**
	 * Dispatches on the event source: three browse buttons, Add and Cancel.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnBrowseIN1)
		{
			m_txtIN1.setBackground(Color.WHITE);
			
			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();
			
			// In expert mode the filters come from every installed Xuggler input format. A
			// comma-separated short name such as "a,b" is split into one filter per name, and each
			// keeps the format's long name.
			if (m_chkExpert.isSelected())
			{
				for (Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator(); itInput.hasNext();)
				{
					IContainerFormat cf = itInput.next();
					if (cf.getInputFormatShortName().contains(","))
					{
						for (String s : cf.getInputFormatShortName().split(","))
						{
							alFiltersIN.add(new CL_Filter(s, s+" - "+cf.getInputFormatLongName()));
						}
					}
					else
					{
						alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName()+" - "+cf.getInputFormatLongName()));
					}
				}
			}
			else
			{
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
			// Sorted with Collections.reverseOrder, so the list follows CL_Filter's own ordering
			// reversed.
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			
			// The chooser starts from the saved MAA_IN1 value, not from the text currently in the
			// field.
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this, new JFileChooser(), alFiltersIN, CL_Translations.translateByID(5, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get("MAA_IN1")));
			
			// Nothing changes when no file is returned. A returned path that does not exist only
			// turns the field red. An existing one is stored at once in both the field and the
			// parameters, then probed.
			if (file != null)
			{
				if(file.exists())
				{
					m_txtIN1.setText(file.getPath());
					CL_Parameters.set("MAA_IN1", file.getPath());
					setParameters();
				}
				else
				{
					m_txtIN1.setBackground(Color.RED);
				}
			}
		}
		else if (e.getSource() == m_btnBrowseIN2)
		{
			m_txtIN2.setBackground(Color.WHITE);
			
			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();
			
			if (m_chkExpert.isSelected())
			{
				for (Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator(); itInput.hasNext();)
				{
					IContainerFormat cf = itInput.next();
					if (cf.getInputFormatShortName().contains(","))
					{
						for (String s : cf.getInputFormatShortName().split(","))
						{
							alFiltersIN.add(new CL_Filter(s, s+" - "+cf.getInputFormatLongName()));
						}
					}
					else
					{
						alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName()+" - "+cf.getInputFormatLongName()));
					}
				}
			}
			else
			{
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
			
			// Same flow as input 1, but it starts from the saved MAA_IN2 path.
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this, new JFileChooser(), alFiltersIN, CL_Translations.translateByID(5, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get("MAA_IN2")));
			
			if (file != null)
			{
				if(file.exists())
				{
					m_txtIN2.setText(file.getPath());
					CL_Parameters.set("MAA_IN2", file.getPath());
					setParameters();
				}
				else
				{
					m_txtIN2.setBackground(Color.RED);
				}
			}
		}
		else if (e.getSource() == m_btnBrowseOUT)
		{
			m_txtOUT.setBackground(Color.WHITE);
			// Refreshes the input labels and match state before the save chooser opens.
			setParameters();
			
			ArrayList<CL_Filter> alFiltersOUT = new ArrayList<CL_Filter>();
			if (m_chkExpert.isSelected())
			{
				// Expert mode uses the installed output formats and splits comma-separated short
				// names the same way as the input lists.
				for (Iterator<IContainerFormat> itOutput = IContainerFormat.getInstalledOutputFormats().iterator(); itOutput.hasNext();)
				{
					IContainerFormat cf = itOutput.next();
					if (cf.getOutputFormatShortName().contains(","))
					{
						for (String s : cf.getOutputFormatShortName().split(","))
						{
							alFiltersOUT.add(new CL_Filter(s, s+" - "+cf.getOutputFormatLongName()));
						}
					}
					else
					{
						alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName()+" - "+cf.getOutputFormatLongName()));
					}
				}
			}
			else
			{
				alFiltersOUT.add(new CL_Filter("mp3", "mp3 - Audio Format MP3"));
				alFiltersOUT.add(new CL_Filter("wav", "wav - Audio Format WAVE"));
				alFiltersOUT.add(new CL_Filter("wma", "wma - Audio Format WMA"));
				alFiltersOUT.add(new CL_Filter("3gp", "3gp - Video Format 3GP"));
				alFiltersOUT.add(new CL_Filter("avi", "avi - Video Format AVI"));
				alFiltersOUT.add(new CL_Filter("flv", "flv - Video Format FLV"));
				alFiltersOUT.add(new CL_Filter("mpg", "mpg - Video Format MPG"));
				alFiltersOUT.add(new CL_Filter("mov", "mov - Video Format MOV"));
				alFiltersOUT.add(new CL_Filter("mp4", "mp4 - Video Format MP4"));
				alFiltersOUT.add(new CL_Filter("wmv", "wmv - Video Format WMV"));
			}
			Collections.sort(alFiltersOUT, Collections.reverseOrder());
			
			// Drop duplicate filters, which are adjacent after sorting
			for (int i = alFiltersOUT.size()-1; i > 0; i--)
			{
				// Walking down from the end means remove(i) shifts only entries already compared.
				// For example, filters x, x, y: i=2 compares y with x and keeps it, and i=1 finds
				// x equal to x and removes index 1.
				if (alFiltersOUT.get(i).getFilter().equals(alFiltersOUT.get(i-1).getFilter()))
				{
					alFiltersOUT.remove(i);
				}
			}
			
			// The save chooser can return a file or a directory and starts from the saved MAA_OUT
			// path.
			File file = CL_OptionSavePane.showSaveDialogFileOrDirectoryWithFilters(m_this, new JFileChooser(), alFiltersOUT, CL_Translations.translateByID(6, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang), new File(CL_Parameters.get("MAA_OUT")));
			
			if (file != null)
			{
				// An existing regular file needs a Yes in the overwrite confirmation; No keeps the
				// old text and marks the field red. A new path or a directory is accepted without
				// asking.
				if (file.exists() && file.isFile())
				{
					int n = CL_OptionPane.showConfirmDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(1, CL_Application.m_sLang)+" ("+file.getName()+")"), "VideoConverter", JOptionPane.YES_NO_OPTION);
					if (n == JOptionPane.YES_OPTION)
					{
						m_txtOUT.setText(file.getPath());
						CL_Parameters.set("MAA_OUT", file.getPath());
						setParameters();
					} 
					else
					{
						m_txtOUT.setBackground(Color.RED);
					}
				}
				else
				{
					m_txtOUT.setText(file.getPath());
					CL_Parameters.set("MAA_OUT", file.getPath());
					setParameters();
				}
			}
		}
		else if (e.getSource() == m_btnAdd)
		{
			// Parameters are saved only after every check passes, so a refused Add persists
			// nothing beyond what browsing already stored.
			if (controls() == true)
			{
				saveParameters();
				
				// The job starts at 0% with status 0, with sample rate and channels from the first
				// input, and its timestamps are marked unchanged.
				CL_BeanVideo bs = new CL_BeanVideo();
				bs.setMode("A+A");
				bs.setIN1(m_txtIN1.getText());
				bs.setIN2(m_txtIN2.getText());
				bs.setOUT(m_txtOUT.getText());
				bs.setPourcent("0%");
				bs.setStatus(0);
				bs.setSampleRate(m_iSampleRate);
				bs.setChannels(m_iChannels);
				bs.setIsTimeStampChanged(false);
				
				// The end time is the sum of both inputs' durations, split by CL_Duration into
				// hour, minute and second strings that are parsed to ints; the start is fixed at
				// 0:0:0.
				long lDuration1 = m_controller.getDurationFromFile(new File(m_txtIN1.getText()));
				long lDuration2 = m_controller.getDurationFromFile(new File(m_txtIN2.getText()));
				
				bs.setStartHH(0);
				bs.setStartMM(0);
				bs.setStartSS(0);
				
				bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration1 + lDuration2)));
				bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration1 + lDuration2)));
				bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration1 + lDuration2)));
				
				// After the record is added, the controller redraws its views. The dialog is
				// hidden rather than disposed, so its fields keep their values for the next
				// opening.
				CL_Videos.addRecord(bs);
				m_controller.displayAll();
				
				setVisible(false);
			}
		}
		else if (e.getSource() == m_btnCancel)
		{
			// Cancel hides the dialog without saving; typed paths survive only in the fields,
			// while browsed ones were already stored.
			setVisible(false);
		}
	}
}
