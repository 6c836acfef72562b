/*
 * A Swing dialog that collects a video input path, an audio input path and an output path, and on
 * Add queues a "V+A" job. It queues the job only when the audio's sample rate and channel count
 * equal those probed from the first input. The constructor builds the form and loads saved paths
 * from CL_Parameters. Focus loss on a field and each browse choice rerun setParameters, which
 * probes both inputs through the controller and refreshes the labels, the match panel,
 * m_isAudioMatch and the stored sample rate and channels. On Add, controls rechecks every field
 * and the last match result. Only then does actionPerformed save the paths, build a CL_BeanVideo,
 * add it to CL_Videos and hide the dialog.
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

/**
 * CL_MergeVideoAndAudioDialog
 *
 */
public class CL_MergeVideoAndAudioDialog extends JDialog implements CL_Constants, ActionListener
{
	/** serialVersionUID. */
	private static final long serialVersionUID = -7821497888177722419L;
	/**
	 * Used to probe codecs and durations of the chosen files and to refresh the main display after
	 * a job is added.
	 */
	private CL_Controller     m_controller     = null;
	/**
	 * The dialog itself, given to the buttons and to the file and confirm panes as listener and
	 * parent.
	 */
	private CL_MergeVideoAndAudioDialog m_this = null;
	private JButton           m_btnAdd         = null;
	private JButton           m_btnCancel      = null;
	private JTextField        m_txtIN1         = null;
	private JTextField        m_txtIN2         = null;
	private JLabel            m_lblIN1         = null;
	private JLabel            m_lblIN2         = null;
	private JButton           m_btnBrowseIN1   = null;
	private JButton           m_btnBrowseIN2   = null;
	private JTextField        m_txtOUT         = null;
	private JButton           m_btnBrowseOUT   = null;
	private JCheckBox         m_chkExpert      = null;
	/**
	 * Written only by setParameters and read by controls, so Add is refused until a probe has
	 * found both inputs and they agree.
	 */
	private boolean           m_isAudioMatch   = false;
	/**
	 * Copied from the first input's codec only when its probe returns a non-null ID, so a failed
	 * probe keeps the previous file's values; passed into the job on Add.
	 */
	private int               m_iSampleRate    = 0;
	private int               m_iChannels      = 0;
	/**
	 * Bordered box whose left edge, icon and text turn green or red to show whether the audio
	 * matches the first input.
	 */
	private JPanel            m_pnlMatch       = null;
	private JLabel            m_lblMatchAudio  = null;
	private JLabel            m_lblIconAudio   = null;
	
	/**
	 * CL_MergeVideoAndAudioDialog
	 * @param _controller _controller
	 */
	public CL_MergeVideoAndAudioDialog(CL_Controller _controller)
	{
		/* **************** */
		/* FRAME PROPERTIES */
		/* **************** */
		setFont(CL_AWT.getFont(CL_Constants.FONT_ARIAL_PLAIN_14));
		setTitle("VIDEO + AUDIO (V+A)");
		// The icon and the match images are loaded from paths under CL_Path.getDefault().
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		m_controller = _controller;
		m_this       = this;
		
		/* ********** */
		/* Center PNL */
		/* ********** */
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		// One constraints object is reused for every cell, so settings such as anchor and
		// gridwidth carry over to every later add until they are changed again.
		GridBagConstraints c = new GridBagConstraints();
		c.fill   = GridBagConstraints.NONE;
		c.ipadx  = 10;
		c.ipady  = 10;
		/* ******** */
		/* *IN_1* */
		/* ******** */
		c.gridx = 0; c.gridy = 0; pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7,CL_Application.m_sLang)), c);
		// The field is created and stored inside the add call, so the focus listener below can
		// reference it.
		c.gridx = 1; c.gridy = 0; pnl.add(m_txtIN1 = CL_AWT.createTextField500(),c);
		m_txtIN1.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			// Leaving the field revalidates both inputs and reprobes them, which keeps the match
			// panel current with typed paths.
			public void focusLost(  FocusEvent e) {setParameters();}
		});
		// The button is given the dialog as listener; actionPerformed tells the three browse
		// buttons apart by event source.
		c.gridx = 2; c.gridy = 0; pnl.add(m_btnBrowseIN1  = CL_AWT.createButton120(m_this,CL_Translations.translateByID(3,CL_Application.m_sLang)), c);
		// Red placeholder that setParameters replaces with the probed video size, sample rate and
		// channels.
		c.gridx = 1; c.gridy = 1; pnl.add(m_lblIN1 = CL_AWT2.createLabel(CL_Constants.FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
		
		/* ******** */
		/* *IN_2* */
		/* ******** */
		c.gridx = 0; c.gridy = 2; pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7,CL_Application.m_sLang)), c);
		c.gridx = 1; c.gridy = 2; pnl.add(m_txtIN2 = CL_AWT.createTextField500(),c);
		m_txtIN2.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			public void focusLost(  FocusEvent e) {setParameters();}
		});
		c.gridx = 2; c.gridy = 2; pnl.add(m_btnBrowseIN2  = CL_AWT.createButton120(m_this,CL_Translations.translateByID(3,CL_Application.m_sLang)), c);
		c.gridx = 1; c.gridy = 3; pnl.add(m_lblIN2 = CL_AWT2.createLabel(CL_Constants.FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
		
		/* ******** */
		/* MATCH */
		/* ******** */
		m_pnlMatch = new JPanel();
		// Starts in the red "no match" state; setParameters recolours it after probing.
		m_pnlMatch.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
		m_pnlMatch.setLayout(new GridBagLayout());
		GridBagConstraints cm = new GridBagConstraints();
		cm.fill   = GridBagConstraints.NONE;
		cm.anchor = GridBagConstraints.WEST;
		cm.ipadx  = 10;
		cm.ipady  = 10;
		cm.gridx = 0; cm.gridy = 0; m_lblIconAudio = new JLabel(); m_lblIconAudio.setPreferredSize(new Dimension(50,50)); m_lblIconAudio.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/match_notok.png")); m_pnlMatch.add(m_lblIconAudio, cm);
		cm.gridx = 1; cm.gridy = 0; m_pnlMatch.add(m_lblMatchAudio  = CL_AWT.createLabelB("MATCH AUDIO"), cm); m_lblMatchAudio.setForeground(Color.RED);
		// The WEST anchor set here stays in force for every later row, because the constraints are
		// shared.
		c.gridx = 1; c.gridy = 4; c.anchor = GridBagConstraints.WEST; pnl.add(m_pnlMatch,c);
		
		/* ******** */
		/* NOTHING */
		/* ******** */
		c.gridx = 0; c.gridy = 5; pnl.add(new JLabel(" "),c);
		
		/* ******* */
		/* *OUT* */
		/* ******* */
		c.gridx = 0; c.gridy = 6; pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(8,CL_Application.m_sLang)), c);
		c.gridx = 1; c.gridy = 6; pnl.add(m_txtOUT = CL_AWT.createTextField500(),c);
		m_txtOUT.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			
			// The output path is not checked by setParameters, so this handler only marks it red
			// when empty; controls does the extension and folder checks.
			public void focusLost(FocusEvent e)
			{
				m_txtOUT.setBackground(Color.WHITE);
				setParameters();
				if (m_txtOUT.getText().equals("")) m_txtOUT.setBackground(Color.RED);
			}
		});
		c.gridx = 2; c.gridy = 6; pnl.add(m_btnBrowseOUT  = CL_AWT.createButton120(m_this,CL_Translations.translateByID(3,CL_Application.m_sLang)), c);
		
		/* ******** */
		/* NOTHING */
		/* ******** */
		c.gridx = 0; c.gridy = 7; pnl.add(new JLabel(" "),c);
		
		/* ********** */
		/* EXPERT_MODE*/
		/* ********** */
		c.gridx = 0; c.gridy = 8; pnl.add(CL_AWT2.createLabel(CL_Constants.FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);
		// gridwidth 2 also applies to the spacer on row 10 because it is never reset.
		c.gridx = 0; c.gridy = 9; c.gridwidth = 2; c.anchor = GridBagConstraints.WEST;
		pnl.add(m_chkExpert  = CL_AWT.createCheckBox(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);
		
		/* ******** */
		/* NOTHING */
		/* ******** */
		c.gridx = 0; c.gridy = 10; pnl.add(new JLabel(" "),c);
		
		/* *************** */
		/* ADD TO DIALOG */
		/* *************** */
		getContentPane().add(pnl,BorderLayout.CENTER);
		
		/* ************ */
		/* BUTTONS PANE */
		/* ************ */
		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnAdd    = CL_AWT.createButton120(m_this,CL_Translations.translateByID(12,CL_Application.m_sLang)));
		buttonPane.add(m_btnCancel = CL_AWT.createButton120(m_this,CL_Translations.translateByID(11,CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		/* ********************* */
		/* Restore and Render */
		/* ********************* */
		restoreParameters();
		// restoreParameters already ran setParameters, so this is a second probe of the same
		// paths.
		setParameters();
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// The dialog is built hidden; the caller must show it.
		setVisible(false);
	}
	
	/**
	 * restoreParameters
	 */
	public void restoreParameters()
	{
		/* *IN* */
		m_txtIN1.setText(CL_Parameters.get ("MAV_IN1"));
		// An unsaved key is treated like an empty field, and the checks below then fill in a
		// default.
		m_txtIN2.setText(CL_Parameters.get ("MAV_IN2"));
		/* *OUT* */
		m_txtOUT.setText(CL_Parameters.get ("MAV_OUT"));
		/* Default paths when nothing was saved */
		if (m_txtIN1.getText().equals("") ) m_txtIN1.setText(new JFileChooser().getCurrentDirectory()+"/videoToAdd1.mp4");
		if (m_txtIN2.getText().equals("") ) m_txtIN2.setText(new JFileChooser().getCurrentDirectory()+"/audioToAdd2.mp3");
		if (m_txtOUT.getText().equals("") ) m_txtOUT.setText(new JFileChooser().getCurrentDirectory()+"/videoAdded.mp4");
		/* EXPERT MODE */
		m_chkExpert. setSelected(Boolean.parseBoolean(CL_Parameters.get("MAV_MODE_EXPERT")));
		// Reprobes the restored paths so the labels and the match state reflect them.
		setParameters();
	}
	
	/**
	 * saveParameters
	 */
	public void saveParameters()
	{
		/* EXPERT MODE */
		CL_Parameters.set ("MAV_MODE_EXPERT", ""+m_chkExpert. isSelected());
		/* *IN__* */
		CL_Parameters.set ("MAV_IN1", m_txtIN1.getText());
		CL_Parameters.set ("MAV_IN2", m_txtIN2.getText());
		/* *OUT_* */
		CL_Parameters.set ("MAV_OUT", m_txtOUT.getText());
	}
	
	/**
	 * setParameters
	 */
	private void setParameters()
	{
		// Tracks whether the inputs pass the path checks; a failure ends the method before the
		// audio probe.
		boolean ok = true;
		/* ************** */
		/* In *File* 1 */
		/* ************** */
		m_txtIN1.setBackground(Color.white);
		m_txtIN2.setBackground(Color.white);
		if (m_txtIN1.getText().equals(""))
		{
			ok = false;
			m_txtIN1.setBackground(Color.red);
		}
		else
		{
			// The checks run in order: missing extension, then nonexistent path, then a path that
			// is not a regular file. The first failure marks the field red.
			if (CL_File.getExtension(new File(m_txtIN1.getText()))==null)
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
			else if (!new File(m_txtIN1.getText()).exists())
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
			else if (!new File(m_txtIN1.getText()).isFile())
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
		}
		// This probe runs even when the path checks above failed; the label and values change only
		// when an ID comes back.
		CL_BeanVideoCodec bc1 = m_controller.getVideoCodecFromFile(new File(m_txtIN1.getText()));
		if (bc1.getID()!=null)
		{
			m_iSampleRate = bc1.getSampleRate();
			m_iChannels   = bc1.getChannels();
			// For example, a 1280x720 file with 44100 Hz stereo audio shows "VIDEO : 1280x720 /
			// 44100 Hz / 2".
			m_lblIN1.setText("VIDEO : "+bc1.getWidth()+"x"+bc1.getHeight()+" / "+bc1.getSampleRate()+" Hz / "+bc1.getChannels());
		}
		// Returning here leaves the match panel and m_isAudioMatch as the previous call set them.
		if (!ok) return;
		/* ***************** */
		/* In *Audio* 2 */
		/* ***************** */
		if (m_txtIN2.getText().equals(""))
		{
			ok = false;
			m_txtIN2.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtIN2.getText()))==null)
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
			else if (!new File(m_txtIN2.getText()).exists())
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
			else if (!new File(m_txtIN2.getText()).isFile())
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
		}
		// The audio file is probed only when both inputs passed the path checks.
		if (!ok) return;
		CL_BeanAudioCodec bc2 = m_controller.getAudioCodecFromFile(new File(m_txtIN2.getText()));
		// Both probes must return an ID before the rates and channels are compared.
		if (bc1.getID()!=null && bc2.getID()!=null)
		{
			m_lblIN2.setText("AUDIO : "+bc2.getSampleRate()+" Hz / "+bc2.getChannels());
			if (bc1.getID()!=null)
			{
				// Both values must be equal: 44100 Hz stereo against 44100 Hz stereo matches,
				// while 44100 Hz against 48000 Hz, or 2 channels against 1, turns the panel red.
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
			// An audio file, or a first input's video, whose codec is not recognised (null ID)
			// always counts as a mismatch, which blocks Add.
			m_lblIconAudio.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/match_notok.png"));
			m_lblMatchAudio.setForeground(Color.RED);
			m_pnlMatch.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
			m_isAudioMatch = false;
		}
	}
	
	/**
	 * controls
	 */
	public boolean controls()
	{
		// Unlike setParameters, this method never returns early, so every bad field turns red in
		// one pass.
		boolean ok = true;
		/* *IN_1* */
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
			if (CL_File.getExtension(new File(m_txtIN1.getText()))==null)
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
			else if (!new File(m_txtIN1.getText()).exists())
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
			else if (!new File(m_txtIN1.getText()).isFile())
			{
				ok = false;
				m_txtIN1.setBackground(Color.red);
			}
		}
		/* *IN_2* */
		if (m_txtIN2.getText().equals(""))
		{
			ok = false;
			m_txtIN2.setBackground(Color.red);
		}
		else
		{
			if (CL_File.getExtension(new File(m_txtIN2.getText()))==null)
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
			else if (!new File(m_txtIN2.getText()).exists())
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
			else if (!new File(m_txtIN2.getText()).isFile())
			{
				ok = false;
				m_txtIN2.setBackground(Color.red);
			}
		}
		/* *OUT* */
		if (m_txtOUT.getText().equals(""))
		{
			ok = false;
			m_txtOUT.setBackground(Color.red);
		}
		else
		{
			// The output file itself need not exist, but it must have an extension. Its parent
			// folder must exist when the path has one, so a bare file name with no folder passes.
			String extO = CL_File.getExtension(new File(m_txtOUT.getText()));
			File parentO = new File(m_txtOUT.getText()).getParentFile();
			if (extO==null)
			{
				ok = false;
				m_txtOUT.setBackground(Color.red);
			}
			else if (parentO != null && !parentO.exists())
			{
				ok = false;
				m_txtOUT.setBackground(Color.red);
			}
		}
		/* *MATCH* */
		if (!m_isAudioMatch) ok = false;
		return ok;
	}
	
	/**
	 * Dispatches on the event source: three browse buttons, Add and Cancel.
	 */
	public void actionPerformed(ActionEvent e)
	{
		/* ***************** */
		/* Browse *I_File* 1 */
		/* ***************** */
		if (e.getSource()==m_btnBrowseIN1)
		{
			m_txtIN1.setBackground(Color.WHITE);
			ArrayList<CL_Filter> alFiltersIN  = new ArrayList<CL_Filter>();
			// In expert mode the filter list holds every input container format the installed
			// Xuggler library reports, instead of the fixed list.
			if (m_chkExpert.isSelected())
			{
				Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator();
				while (itInput.hasNext())
				{
					IContainerFormat cf = itInput.next();
					// A short name holding several comma-separated names, such as "mov,mp4",
					// becomes one filter per name, each labelled with the same long name.
					if (cf.getInputFormatShortName().contains(","))
					{
						for (String s : cf.getInputFormatShortName().split(","))
						{
							alFiltersIN.add(new CL_Filter(s, s + " - " + cf.getInputFormatLongName()));
						}
					}
					else alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName() + " - " + cf.getInputFormatLongName()));
				}
			}
			else
			{
				alFiltersIN.add(new CL_Filter("3gp", "3gp - Video Format 3GP"  ));
				alFiltersIN.add(new CL_Filter("avi", "avi - Video Format AVI"  ));
				alFiltersIN.add(new CL_Filter("flv", "flv - Video Format FLV"  ));
				alFiltersIN.add(new CL_Filter("mp3", "mp3 - Audio Format MP3"  ));
				alFiltersIN.add(new CL_Filter("mp4", "mp4 - Video Format MP4"  ));
				alFiltersIN.add(new CL_Filter("mov", "mov - Video Format MOV"  ));
				alFiltersIN.add(new CL_Filter("mpg", "mpg - Video Format MPG"  ));
				alFiltersIN.add(new CL_Filter("wav", "wav - Audio Format WAVE" ));
				alFiltersIN.add(new CL_Filter("wma", "wma - Audio Format WMA"  ));
				alFiltersIN.add(new CL_Filter("wmv", "wmv - Video Format WMV"  ));
			}
			// Sorted in reverse of CL_Filter's natural order before being shown.
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			// The chooser opens at the saved MAV_IN1 path, not at the text currently in the field.
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this,new JFileChooser(),alFiltersIN,
			CL_Translations.translateByID(5,CL_Application.m_sLang),
			CL_Translations.translateByID(3,CL_Application.m_sLang),new File(CL_Parameters.get("MAV_IN1")));
			
			// A null result leaves the field as it was; a chosen file that does not exist turns
			// the field red.
			if (file!=null)
			{
				if (file.exists())
				{
					m_txtIN1.setText(file.getPath());
					// The path is saved at once, before Add, so it is kept even if the dialog is
					// later cancelled.
					CL_Parameters.set("MAV_IN1",file.getPath());
					setParameters();
				}
				else m_txtIN1.setBackground(Color.RED);
			}
		}
		/* ***************** */
		/* Browse *I_File* 2 */
		/* ***************** */
		else if (e.getSource()==m_btnBrowseIN2)
		{
			// Same flow as the first browse button, but for the second input and the MAV_IN2 key.
			m_txtIN2.setBackground(Color.WHITE);
			ArrayList<CL_Filter> alFiltersIN  = new ArrayList<CL_Filter>();
			if (m_chkExpert.isSelected())
			{
				Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator();
				while (itInput.hasNext())
				{
					IContainerFormat cf = itInput.next();
					if (cf.getInputFormatShortName().contains(","))
					{
						for (String s : cf.getInputFormatShortName().split(","))
						{
							alFiltersIN.add(new CL_Filter(s, s + " - " + cf.getInputFormatLongName()));
						}
					}
					else alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName() + " - " + cf.getInputFormatLongName()));
				}
			}
			else
			{
				alFiltersIN.add(new CL_Filter("3gp", "3gp - Video Format 3GP"  ));
				alFiltersIN.add(new CL_Filter("avi", "avi - Video Format AVI"  ));
				alFiltersIN.add(new CL_Filter("flv", "flv - Video Format FLV"  ));
				alFiltersIN.add(new CL_Filter("mp3", "mp3 - Audio Format MP3"  ));
				alFiltersIN.add(new CL_Filter("mp4", "mp4 - Video Format MP4"  ));
				alFiltersIN.add(new CL_Filter("mov", "mov - Video Format MOV"  ));
				alFiltersIN.add(new CL_Filter("mpg", "mpg - Video Format MPG"  ));
				alFiltersIN.add(new CL_Filter("wav", "wav - Audio Format WAVE" ));
				alFiltersIN.add(new CL_Filter("wma", "wma - Audio Format WMA"  ));
				alFiltersIN.add(new CL_Filter("wmv", "wmv - Video Format WMV"  ));
			}
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this,new JFileChooser(),alFiltersIN,
			CL_Translations.translateByID(5,CL_Application.m_sLang),
			CL_Translations.translateByID(3,CL_Application.m_sLang),new File(CL_Parameters.get("MAV_IN2")));
			
			if (file!=null)
			{
				if (file.exists())
				{
					m_txtIN2.setText(file.getPath());
					CL_Parameters.set("MAV_IN2",file.getPath());
					setParameters();
				}
				else m_txtIN2.setBackground(Color.RED);
			}
		}
		/* **************** */
		/* Browse *O_File* */
		/* **************** */
		else if (e.getSource()==m_btnBrowseOUT)
		{
			m_txtOUT.setBackground(Color.WHITE);
			// Reprobes the inputs first so the match panel is current while the user picks the
			// output.
			setParameters();
			ArrayList<CL_Filter> alFiltersOUT = new ArrayList<CL_Filter>();
			if (m_chkExpert.isSelected())
			{
				// Expert mode lists output formats here, using the output short and long names.
				Iterator<IContainerFormat> itOutput = IContainerFormat.getInstalledOutputFormats().iterator();
				while (itOutput.hasNext())
				{
					IContainerFormat cf = itOutput.next();
					if (cf.getOutputFormatShortName().contains(","))
					{
						for (String s : cf.getOutputFormatShortName().split(","))
						{
							alFiltersOUT.add(new CL_Filter(s, s + " - " + cf.getOutputFormatLongName()));
						}
					}
					else alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName() + " - " + cf.getOutputFormatLongName()));
				}
			}
			else
			{
				alFiltersOUT.add(new CL_Filter("mp3", "mp3 - Audio Format MP3"  ));
				alFiltersOUT.add(new CL_Filter("wav", "wav - Audio Format WAVE" ));
				alFiltersOUT.add(new CL_Filter("wma", "wma - Audio Format WMA"  ));
				alFiltersOUT.add(new CL_Filter("3gp", "3gp - Video Format 3GP"  ));
				alFiltersOUT.add(new CL_Filter("avi", "avi - Video Format AVI"  ));
				alFiltersOUT.add(new CL_Filter("flv", "flv - Video Format FLV"  ));
				alFiltersOUT.add(new CL_Filter("mpg", "mpg - Video Format MPG"  ));
				alFiltersOUT.add(new CL_Filter("mov", "mov - Video Format MOV"  ));
				alFiltersOUT.add(new CL_Filter("mp4", "mp4 - Video Format MP4"  ));
				alFiltersOUT.add(new CL_Filter("wmv", "wmv - Video Format WMV"  ));
			}
			Collections.sort(alFiltersOUT, Collections.reverseOrder());
			/* Remove adjacent duplicate filters */
			for (int i=alFiltersOUT.size()-1; i>0; i--)
			{
				if (alFiltersOUT.get(i).getFilter().equals(alFiltersOUT.get(i-1).getFilter()))
				{
					alFiltersOUT.remove(i);
				}
			}
			File file = CL_OptionSavePane.showSaveDialogFileOrDirectoryWithFilters(m_this,new JFileChooser(),alFiltersOUT,
			CL_Translations.translateByID(6,CL_Application.m_sLang),
			CL_Translations.translateByID(3,CL_Application.m_sLang),new File(CL_Parameters.get("MAV_OUT")));
			
			if (file!=null)
			{
				// Choosing an existing regular file asks for confirmation. Answering no leaves the
				// old path and marks the field red.
				if (file.exists() && file.isFile())
				{
					int n = CL_OptionPane.showConfirmDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(1,CL_Application.m_sLang) + " ("+file.getName()+")"), "VideoConverter", JOptionPane.YES_NO_OPTION);
					if (n == JOptionPane.YES_OPTION)
					{
						m_txtOUT.setText(file.getPath());
						CL_Parameters.set("MAV_OUT",file.getPath());
						setParameters();
					}
					else m_txtOUT.setBackground(Color.RED);
				}
				else
				{
					// A path that does not exist yet, or a directory, is taken without asking.
					m_txtOUT.setText(file.getPath());
					CL_Parameters.set("MAV_OUT",file.getPath());
					setParameters();
				}
			}
		}
		/* ********************* */
		/* ADD TO VIDEOS */
		/* ********************* */
		else if (e.getSource()==m_btnAdd)
		{
			// Nothing happens on a failed check; controls has already coloured the bad fields.
			if (controls())
			{
				saveParameters();
				// The job record carries the three paths, a 0% progress and status 0, plus the
				// sample rate and channels from the first input's last probe.
				CL_BeanVideo bs = new CL_BeanVideo();
				bs.setMode("V+A");
				bs.setIN1(m_txtIN1.getText());
				bs.setIN2(m_txtIN2.getText());
				bs.setOUT(m_txtOUT.getText());
				bs.setPourcent("0%");
				bs.setStatus(0);
				bs.setSampleRate(m_iSampleRate);
				bs.setChannels(m_iChannels);
				bs.setIsTimeStampChanged(false);
				// The job spans the whole first input, from 0:0:0 to its duration split into
				// hours, minutes and seconds. Integer.parseInt throws if CL_Duration returns
				// non-numeric text.
				long lDuration1 = m_controller.getDurationFromFile(new File(m_txtIN1.getText()));
				bs.setStartHH(0); bs.setStartMM(0); bs.setStartSS(0);
				bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration1))); bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration1))); bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration1)));
				CL_Videos.addRecord(bs);
				m_controller.displayAll();
				// The dialog is hidden, not disposed, so the same instance keeps its fields for
				// the next use.
				setVisible(false);
			}
		}
		/* ********************* */
		/* CANCEL */
		/* ********************* */
		else if (e.getSource()==m_btnCancel)
		{
			// Cancel saves nothing further, though paths picked with the browse buttons were
			// already stored.
			setVisible(false);
		}
	}
}
