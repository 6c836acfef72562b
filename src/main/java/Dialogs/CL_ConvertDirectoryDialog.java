/*
 * Builds a dialog that turns every matching file in one folder, and optionally in its subfolders,
 * into queued conversion records. The constructor lays out the widgets, wires their listeners,
 * then calls restoreParameters to load the saved settings from CL_Parameters. The four mode radios
 * decide which audio, video and image fields are enabled. The extension combos are filled either
 * from a fixed list or from the installed Xuggler container formats. On Add, controls() validates
 * the form, saveParameters stores it, and addVideo builds one CL_BeanVideo per qualifying file,
 * hands it to CL_Videos, and recurses into folders before the controller redraws.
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
import Util.CL_OptionSavePane;
import Util.CL_Path;

import com.xuggle.xuggler.ICodec;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The dialog is its own ActionListener. It is passed to each button factory call, and
 * actionPerformed tells the buttons apart by comparing the event source with the stored button
 * fields.
 */
public class CL_ConvertDirectoryDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7821497888177722419L;
	/**
	 * Controller used to read audio codec, video codec and duration data from each source file,
	 * and to refresh the display once all records are queued.
	 */
	private CL_Controller m_controller = null;
	/**
	 * Reference to the dialog itself, passed as the parent of the folder choosers opened from
	 * actionPerformed.
	 */
	private CL_ConvertDirectoryDialog m_this = null;
	
	private JButton m_btnAdd = null;
	private JButton m_btnCancel = null;
	
	/**
	 * Input folder path; controls() requires it to name an existing directory.
	 */
	private JTextField m_txtIN = null;
	private JButton m_btnBrowseIN = null;
	/**
	 * Output folder path; it is ignored and disabled while the same-directories box is checked.
	 */
	private JTextField m_txtOUT = null;
	private JButton m_btnBrowseOUT = null;
	
	/**
	 * When checked, both extension lists are built from every installed container format instead
	 * of the fixed short list.
	 */
	private JCheckBox m_chkExpert = null;
	/**
	 * When checked, each output is written next to its source file, and the output field and its
	 * browse button are disabled.
	 */
	private JCheckBox m_chkSameDirectories = null;
	/**
	 * When checked, addVideo descends into every non-hidden subfolder of the input folder.
	 */
	private JCheckBox m_chkAllSubFolders = null;
	/**
	 * Editable, so the user may type an extension that is not in the list; "*" accepts every file.
	 */
	private JComboBox<String> m_cboExtensionsIN = null;
	private JComboBox<String> m_cboExtensionsOUT = null;
	
	private JRadioButton m_radAudioToAudio = null; // Audio > Audio
	private JRadioButton m_radVideoToAudio = null; // Video > Audio
	private JRadioButton m_radVideoToVideo = null; // Video > Video
	private JRadioButton m_radVideoToImages = null; // Video > Images

	/**
	 * When checked, records take the sample rate and channel count from the form; otherwise
	 * addVideo reads them from each source file.
	 */
	private JCheckBox m_chkAudio = null;
	private JTextField m_txtSampleRate = null;
	private JComboBox<String> m_cboChannels = null;
	
	/**
	 * When checked, records take width and height from the form; otherwise they come from each
	 * source file's video codec.
	 */
	private JCheckBox m_chkVideo = null;
	/**
	 * Copied into every V>V record; it is enabled only in V>V mode.
	 */
	private JCheckBox m_chkImagesOnly = null;
	private JTextField m_txtWidth = null;
	private JTextField m_txtHeight = null;
	/**
	 * Holds labels from "01 / 01" to "01 / 50"; only the number after the slash is used.
	 */
	private JSpinner m_spiNumberOfImages = null;
	
	/**
	 * When checked, records use the start and end times from the six spinners; otherwise each
	 * record spans its whole file from 00:00:00.
	 */
	private JCheckBox m_chkTimeStampChanged = null;
	/**
	 * Each of the six spinners holds zero-padded two-digit strings, not numbers, so their values
	 * are parsed with Integer.parseInt wherever they are used.
	 */
	private JSpinner m_spiStartHH = null;
	private JSpinner m_spiStartMM = null;
	private JSpinner m_spiStartSS = null;
	private JSpinner m_spiEndHH = null;
	private JSpinner m_spiEndMM = null;
	private JSpinner m_spiEndSS = null;
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	public CL_ConvertDirectoryDialog(CL_Controller _controller)
	{
		//---- Options ----
		this.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		// The constructor builds the whole layout, wires the listeners, restores the saved
		// settings and packs the dialog. It leaves the dialog hidden, so another caller must show
		// it.
		this.setTitle(CL_Translations.titleByID(68, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		
		m_controller = _controller;
		m_this = this;
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		// A single constraints object is reused for every cell of the main panel, so gridwidth and
		// anchor set for one row carry over to later rows until they are reset.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		
		// --------------------------------------------------------------
		c.gridx=0; c.gridy=0;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7, CL_Application.m_sLang)), c);
		c.gridx=1; c.gridy=0;	
		pnl.add(m_txtIN = CL_AWT.createTextField500(), c);
		// On leaving the field, the background turns red when the text is empty or names nothing
		// that exists. Only existence is checked here; controls() also requires a directory.
		m_txtIN.addFocusListener(new FocusListener() 
		{
			@Override
			public void focusGained(FocusEvent e) {}
			
			@Override
			public void focusLost(FocusEvent e) 
			{
				m_txtIN.setBackground(Color.WHITE);
				if(m_txtIN.getText().equals("")) m_txtIN.setBackground(Color.RED);
				if(!(new File(m_txtIN.getText()).exists())) m_txtIN.setBackground(Color.RED);
			}
		});
		c.gridx=2; c.gridy=0;		
		pnl.add(m_btnBrowseIN = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);	
		c.gridx=3; c.gridy=0;		
		// Input extension combo, placed in the same row as the input folder.
		pnl.add(m_cboExtensionsIN = CL_AWT.createCombo(Color.BLACK, 14, 100, 23), c);	
		m_cboExtensionsIN.setEditable(true);
		// When the popup closes, both lists are rebuilt, so the output list follows a newly chosen
		// input extension. fillExtensionsIN keeps the chosen entry selected across its own
		// rebuild.
		m_cboExtensionsIN.addPopupMenuListener(new PopupMenuListener() 
		{
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) 
			{
				fillExtensionsIN();
				fillExtensionsOUT();
			}
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
		});
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------
		c.gridx=0; c.gridy=1;
		pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(8, CL_Application.m_sLang)), c);
		c.gridx=1; c.gridy=1;	
		pnl.add(m_txtOUT = CL_AWT.createTextField500(), c);
		// Same red-on-invalid check as the input field, applied to the output folder.
		m_txtOUT.addFocusListener(new FocusListener() 
		{
			@Override
			public void focusGained(FocusEvent e) {}
			
			@Override
			public void focusLost(FocusEvent e) 
			{
				m_txtOUT.setBackground(Color.WHITE);
				if(m_txtOUT.getText().equals("")) m_txtOUT.setBackground(Color.RED);
				if(!(new File(m_txtOUT.getText()).exists())) m_txtOUT.setBackground(Color.RED);
			}
		});
		c.gridx=2; c.gridy=1;		
		pnl.add(m_btnBrowseOUT = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);	
		c.gridx=3; c.gridy=1;		
		// Output extension combo; its content depends on the input selection, see
		// fillExtensionsOUT.
		pnl.add(m_cboExtensionsOUT = CL_AWT.createCombo(Color.BLACK, 14, 100, 23), c);	
		m_cboExtensionsOUT.setEditable(true);
		//------------------------------------------------------------------------------------------------------------------------------------------------------------------
		c.gridx=0; c.gridy=2;
		// An empty label serves as a spacer row between the folder rows and the options block.
		pnl.add(new JLabel(" "), c);

		// --------------------------------------------------------------
		c.gridx=0; c.gridy=3;
		pnl.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);
		
		JPanel pnlOptions2 = new JPanel();
		pnlOptions2.setLayout(new GridBagLayout());
		GridBagConstraints co2 = new GridBagConstraints();
		co2.fill = GridBagConstraints.NONE;
		co2.anchor = GridBagConstraints.WEST;
		
		co2.gridx=0; co2.gridy=0;
		// Options column: expert lists, same directories, subfolders and images only, stacked one
		// per row.
		pnlOptions2.add(m_chkExpert = CL_AWT.createCheckBox(CL_Translations.translateByID(65, CL_Application.m_sLang)), co2);
		// Toggling expert mode rebuilds both lists. The input list comes first because
		// fillExtensionsOUT reads the input selection.
		m_chkExpert.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				fillExtensionsIN();
				fillExtensionsOUT();
			}
		});
		//--------------
		co2.gridx=0; co2.gridy=1;
		pnlOptions2.add(m_chkSameDirectories = CL_AWT.createCheckBox(CL_Translations.translateByID(72, CL_Application.m_sLang)), co2);		
		m_chkSameDirectories.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				// Checking the box empties and disables the output field. Unchecking it restores
				// the saved output folder, or the default one when none is saved.
				if(m_chkSameDirectories.isSelected())
				{
					m_txtOUT.setText("");
				}else
				{	
					// A saved empty output folder is replaced by a videoConverted folder under the
					// file chooser's default directory, and that path is stored back, so later
					// unchecks reuse it.
					if(CL_Parameters.get("OUT_DIRECTORY").equals(""))
					{
						CL_Parameters.set("OUT_DIRECTORY", new JFileChooser().getCurrentDirectory()+"/videoConverted/");
						m_txtOUT.setText(CL_Parameters.get("OUT_DIRECTORY"));
					}else
					{
						m_txtOUT.setText(CL_Parameters.get("OUT_DIRECTORY"));
					}
				}
				
				// The enabled state mirrors the box in both directions, so the output path cannot
				// be edited while outputs go next to their sources.
				m_txtOUT.setEnabled(!m_chkSameDirectories.isSelected());
				m_btnBrowseOUT.setEnabled(!m_chkSameDirectories.isSelected());
			}
		});
		//--------------
		co2.gridx=0; co2.gridy=2;
		// Read only by addVideo, at each directory entry it meets.
		pnlOptions2.add(m_chkAllSubFolders = CL_AWT.createCheckBox(CL_Translations.translateByID(73, CL_Application.m_sLang)), co2);
		
		//--------------
		co2.gridx=0; co2.gridy=3;
		pnlOptions2.add(m_chkImagesOnly = CL_AWT.createCheckBox(CL_Translations.translateByID(94, CL_Application.m_sLang)), co2);		
		//--------------------------------------------------------------------------------------------------------------------------------
		JPanel pnlOptions1 = new JPanel();
		pnlOptions1.setLayout(new GridBagLayout());
		// A thick left border sets the mode radios apart from the options column.
		pnlOptions1.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.BLUE));		
		
		GridBagConstraints co1 = new GridBagConstraints();
		co1.fill = GridBagConstraints.NONE;
		co1.anchor = GridBagConstraints.WEST;
				
		co1.gridx=0; co1.gridy=0;
		// A>A mode: audio settings only. The video box, the size fields and the image count are
		// disabled.
		pnlOptions1.add(m_radAudioToAudio = CL_AWT.createRadio300("AUDIO > AUDIO (A>A)", false), co1);
		m_radAudioToAudio.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				// The deselect event fired by the radio that lost the selection is ignored, so only
				// the new mode's rules are applied.
				if(e.getStateChange() == ItemEvent.SELECTED) // This one is selected
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(false);
					m_chkVideo.setSelected(false);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(false);
					m_txtHeight.setEnabled(false);
					
					m_spiNumberOfImages.setEnabled(false);
					
					// The audio box was just checked, so sample rate and channels both end up
					// enabled.
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
			}
		});
		//--------------
		co1.gridx=0; co1.gridy=1;
		// V>A applies the same widget rules as A>A; only the mode tag written into each record
		// differs.
		pnlOptions1.add(m_radVideoToAudio = CL_AWT.createRadio300("VIDEO > AUDIO (V>A)", false), co1); 
		m_radVideoToAudio.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange() == ItemEvent.SELECTED) // This one is selected
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(false);
					m_chkVideo.setSelected(false);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(false);
					m_txtHeight.setEnabled(false);
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
			}
		});
		//--------------
		co1.gridx=0; co1.gridy=2;
		// This radio is created selected before its listener is attached, so no event fires now.
		// Its listener reaches m_chkAudio and other fields that are still null at this point in
		// the constructor.
		pnlOptions1.add(m_radVideoToVideo = CL_AWT.createRadio300("VIDEO > VIDEO (V>V)", true), co1);
		m_radVideoToVideo.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange() == ItemEvent.SELECTED) // This one is selected
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(true);
					m_chkVideo.setSelected(true);
	
					m_chkImagesOnly.setSelected(false);
					// Images only is made available in this mode but reset to unchecked on every
					// switch into it.
					m_chkImagesOnly.setEnabled(true);
					
					m_txtWidth.setEnabled(m_chkVideo.isSelected());
					m_txtHeight.setEnabled(m_chkVideo.isSelected());
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
			}
		});
		//--------------
		co1.gridx=0; co1.gridy=3;
		pnlOptions1.add(m_radVideoToImages = CL_AWT.createRadio300("VIDEO > IMAGES (V>I)", false), co1);
		m_radVideoToImages.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange() == ItemEvent.SELECTED) // This one is selected
				{
					m_chkAudio.setEnabled(false);
					m_chkAudio.setSelected(false);
					
					m_chkVideo.setEnabled(true);
					m_chkVideo.setSelected(true);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(m_chkVideo.isSelected());
					m_txtHeight.setEnabled(m_chkVideo.isSelected());
					
					m_spiNumberOfImages.setEnabled(m_chkVideo.isSelected());
					
					m_txtSampleRate.setEnabled(false);
					m_cboChannels.setEnabled(false);
					
					m_cboExtensionsOUT.setEnabled(false);
				}
			}
		});
		//--------------
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_radAudioToAudio);
		bg.add(m_radVideoToAudio);
		bg.add(m_radVideoToVideo);
		bg.add(m_radVideoToImages);
		//--------------------------------------------------------------------------------------------------------------------------------
		JPanel pnlOptions = new JPanel();
		pnlOptions.setLayout(new GridBagLayout());
		GridBagConstraints co = new GridBagConstraints();
		co.fill = GridBagConstraints.NONE;
		co.anchor = GridBagConstraints.WEST;
		
		co.gridx=0; co.gridy=0;
		co.anchor = GridBagConstraints.WEST;
		// Options column on the left, a 100 by 100 blank spacer in the middle, and the mode radios
		// on the right.
		pnlOptions.add(pnlOptions2, co);
		co.gridx=1; co.gridy=0;
		co.anchor = GridBagConstraints.EAST;
		JPanel pnlBlank = new JPanel();
		pnlBlank.setPreferredSize(new Dimension(100, 100));
		pnlOptions.add(pnlBlank, co);
		co.gridx=2; co.gridy=0;
		co.anchor = GridBagConstraints.EAST;
		pnlOptions.add(pnlOptions1, co);
		//--------------
		c.gridx=0; c.gridy=8; c.gridwidth=3;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(pnlOptions, c);
		c.gridx=0; c.gridy=9; c.gridwidth=1;
		pnl.add(new JLabel(" "), c);

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------
		c.gridx=0; c.gridy=10;
		pnl.add(m_chkAudio = CL_AWT.createCheckBox200B(CL_Translations.translateByID(64, CL_Application.m_sLang)+" [AUDIO]"), c);
		// Any click reapplies the rules of whichever mode is selected. Each branch re-checks or
		// clears this box, so the mode rather than the click decides its state. The nested event
		// from that setSelected finds the value already set and fires nothing more.
		m_chkAudio.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent arg0) 
			{
				if(m_radAudioToAudio.isSelected())
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(false);
					m_chkVideo.setSelected(false);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(false);
					m_txtHeight.setEnabled(false);
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}

				if(m_radVideoToAudio.isSelected())
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(false);
					m_chkVideo.setSelected(false);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(false);
					m_txtHeight.setEnabled(false);
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
				
				if(m_radVideoToVideo.isSelected())
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(true);
					m_chkVideo.setSelected(true);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(true);
					
					m_txtWidth.setEnabled(m_chkVideo.isSelected());
					m_txtHeight.setEnabled(m_chkVideo.isSelected());
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
				
				if(m_radVideoToImages.isSelected())
				{
					m_chkAudio.setEnabled(false);
					m_chkAudio.setSelected(false);
					
					m_chkVideo.setEnabled(true);
					m_chkVideo.setSelected(true);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(m_chkVideo.isSelected());
					m_txtHeight.setEnabled(m_chkVideo.isSelected());
					
					m_spiNumberOfImages.setEnabled(m_chkVideo.isSelected());
					
					m_txtSampleRate.setEnabled(false);
					m_cboChannels.setEnabled(false);
					
					m_cboExtensionsOUT.setEnabled(false);
				}
			}
		});
		//--------------
		c.gridx=0; c.gridy=12; c.gridwidth=2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlAudio = new JPanel();
		pnlAudio.add(CL_AWT.createLabelB(CL_Translations.translateByID(77, CL_Application.m_sLang)+" (Hz)"));
		pnlAudio.add(m_txtSampleRate = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 60, 30, ""));
		pnlAudio.add(new JLabel(new ImageIcon(CL_Path.getDefault()+"Images/attention.png")));
		// A hint listing common sample rates. controls() accepts any whole number from 1 to
		// 999,999,999.
		pnlAudio.add(CL_AWT2.createLabel(FONT_ARIAL_ITALIC_10, Color.RED, 250, 25, "(44100 Hz, 22050 Hz, 11025 Hz, 8000 Hz, ...)"));
		pnlAudio.add(new JLabel("    "));
		pnlAudio.add(CL_AWT.createLabelB(CL_Translations.translateByID(78, CL_Application.m_sLang)));
		// The channel choices are parsed to int when records are built, so they must stay numeric
		// strings.
		String[] sChannels = new String[]{"1", "2"};
		pnlAudio.add(m_cboChannels = CL_AWT2.createCombo(FONT_ARIAL_BOLD_16, Color.BLACK, 40, 30, false, sChannels));
		pnl.add(pnlAudio, c);
		//--------------
		c.gridx=0; c.gridy=13;
		pnl.add(m_chkVideo = CL_AWT.createCheckBox200B(CL_Translations.translateByID(64, CL_Application.m_sLang)+" [VIDEO]"), c);
		// Works like the audio box listener: a click is overridden by the selected mode's rules,
		// which set this box's checked and enabled state.
		m_chkVideo.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent arg0) 
			{
				if(m_radAudioToAudio.isSelected())
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(false);
					m_chkVideo.setSelected(false);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(false);
					m_txtHeight.setEnabled(false);
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}

				if(m_radVideoToAudio.isSelected())
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(false);
					m_chkVideo.setSelected(false);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(false);
					m_txtHeight.setEnabled(false);
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
				
				if(m_radVideoToVideo.isSelected())
				{
					m_chkAudio.setEnabled(true);
					m_chkAudio.setSelected(true);
					
					m_chkVideo.setEnabled(true);
					m_chkVideo.setSelected(true);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(true);
					
					m_txtWidth.setEnabled(m_chkVideo.isSelected());
					m_txtHeight.setEnabled(m_chkVideo.isSelected());
					
					m_spiNumberOfImages.setEnabled(false);
					
					m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
					m_cboChannels.setEnabled(m_chkAudio.isSelected());
					
					m_cboExtensionsOUT.setEnabled(true);
				}
				
				if(m_radVideoToImages.isSelected())
				{
					m_chkAudio.setEnabled(false);
					m_chkAudio.setSelected(false);
					
					m_chkVideo.setEnabled(true);
					m_chkVideo.setSelected(true);
	
					m_chkImagesOnly.setSelected(false);
					m_chkImagesOnly.setEnabled(false);
					
					m_txtWidth.setEnabled(m_chkVideo.isSelected());
					m_txtHeight.setEnabled(m_chkVideo.isSelected());
					
					m_spiNumberOfImages.setEnabled(m_chkVideo.isSelected());
					
					m_txtSampleRate.setEnabled(false);
					m_cboChannels.setEnabled(false);
					
					m_cboExtensionsOUT.setEnabled(false);
				}
			}
		});
		//--------------
		c.gridx=0; c.gridy=14; c.gridwidth=2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlVideo = new JPanel();
		pnlVideo.add(CL_AWT.createLabelB(CL_Translations.translateByID(76, CL_Application.m_sLang)));
		pnlVideo.add(m_txtWidth = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 80, 30, ""));
		pnlVideo.add(CL_AWT.createLabelB("X"));
		pnlVideo.add(m_txtHeight = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 80, 30, ""));
		pnlVideo.add(new JLabel("    "));
		pnlVideo.add(CL_AWT.createLabelB(CL_Translations.translateByID(89, CL_Application.m_sLang)));
		// Fifty labels, zero-padded below ten, e.g. i = 7 gives "01 / 07" and i = 12 gives "01 /
		// 12".
		ArrayList<String> arlImages = new ArrayList<>();
		for(int i=1;i<=50;i++)
		{
			if(i<10)
			{
				arlImages.add("01 / 0"+i);
			}else
			{
				arlImages.add("01 / "+i);
			}
		}
		pnlVideo.add(m_spiNumberOfImages = new JSpinner(new SpinnerListModel(arlImages)));
		m_spiNumberOfImages.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiNumberOfImages.setPreferredSize(new Dimension(85, 30));
		pnl.add(pnlVideo, c);

		//------------------------------------------------------------------------------------------------------------------------------------------------------------------
		c.gridx=0; c.gridy=15; c.gridwidth=3;
		c.anchor = GridBagConstraints.WEST;
		pnl.add(m_chkTimeStampChanged = CL_AWT.createCheckBoxB(CL_Translations.translateByID(64, CL_Application.m_sLang)+" [VIDEO/AUDIO]"), c);
		// Enables all six time spinners when checked and disables them when unchecked; addVideo
		// reads them only while the box is checked.
		m_chkTimeStampChanged.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange() == ItemEvent.SELECTED) //-- Checked --
				{
					m_spiStartHH.setEnabled(true);
					m_spiStartMM.setEnabled(true);
					m_spiStartSS.setEnabled(true);
					
					m_spiEndHH.setEnabled(true);
					m_spiEndMM.setEnabled(true);
					m_spiEndSS.setEnabled(true);
					
				}else
				{
					m_spiStartHH.setEnabled(false);
					m_spiStartMM.setEnabled(false);
					m_spiStartSS.setEnabled(false);
					
					m_spiEndHH.setEnabled(false);
					m_spiEndMM.setEnabled(false);
					m_spiEndSS.setEnabled(false);
				}
			}
		});
		//--------------
		c.gridx=0; c.gridy=16; c.gridwidth=2;
		c.anchor = GridBagConstraints.WEST;
		JPanel pnlDuration = new JPanel();
		pnlDuration.add(CL_AWT.createLabelB(CL_Translations.translateByID(79, CL_Application.m_sLang)));
		// Hours run "00" to "23" and minutes or seconds "00" to "59". Every value has exactly two
		// digits, which the concatenated comparison in controls() depends on.
		ArrayList<String> arlHours = new ArrayList<>();
		for(int i=0;i<24;i++)
		{
			if(i<10)
			{
				arlHours.add("0"+i);
			}else
			{
				arlHours.add(i+"");
			}
		}
		ArrayList<String> arlMinutesORSeconds = new ArrayList<>();
		for(int i=0;i<60;i++)
		{
			if(i<10)
			{
				arlMinutesORSeconds.add("0"+i);
			}else
			{
				arlMinutesORSeconds.add(i+"");
			}
		}
		// All start and end spinners share the same hour and minute/second lists.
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

		//======= Buttons =========================================================================
		this.getContentPane().add(pnl, BorderLayout.CENTER);
		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		buttonPane.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));	
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);

		//=========== Restore Parameters ==================================
		restoreParameters();
				
		//====== Dialog Box Settings =================================================
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(null);
		// The dialog is packed and centred but stays hidden here.
		this.setVisible(false);
	}
	
	//=================================================================================================================================================
	public void restoreParameters()
	{
		//---- Main ----
		m_txtIN.setText(CL_Parameters.get("IN_DIRECTORY"));
		// Copies every saved setting from CL_Parameters into the widgets, then applies the rules
		// of the restored mode. It reads the same keys that saveParameters writes.
		m_txtOUT.setText(CL_Parameters.get("OUT_DIRECTORY"));
		// Empty saved folders fall back to videoToConvert and videoConverted under the file
		// chooser's default directory; these fallbacks are not saved here.
		if(m_txtIN.getText().equals(""))
		{
			m_txtIN.setText(new JFileChooser().getCurrentDirectory()+"/videoToConvert/");
		}
		if(m_txtOUT.getText().equals(""))
		{
			m_txtOUT.setText(new JFileChooser().getCurrentDirectory()+"/videoConverted/");
		}

		m_chkExpert.setSelected(Boolean.parseBoolean(CL_Parameters.get("MODE_EXPERT_DIRECTORY")));
		// If this checks the box, its listener fires, clears the output field that was just
		// filled, and disables it.
		m_chkSameDirectories.setSelected(Boolean.parseBoolean(CL_Parameters.get("SAMEDIRECTORIES_DIRECTORY")));
		m_chkAllSubFolders.setSelected(Boolean.parseBoolean(CL_Parameters.get("SUBFOLDERS_DIRECTORY")));
		// Both selections are set before the lists are rebuilt. The fill methods save the current
		// selection and select it again, and an editable combo accepts a value that is not yet in
		// its list.
		m_cboExtensionsIN.setSelectedItem(CL_Parameters.get("EXTENSION_IN_DIRECTORY"));
		m_cboExtensionsOUT.setSelectedItem(CL_Parameters.get("EXTENSION_OUT_DIRECTORY"));
		
		// Input first: fillExtensionsOUT reads the input selection to choose which output list to
		// build.
		fillExtensionsIN();
		fillExtensionsOUT();
		
		//---- Video/Audio ----
		m_chkAudio.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISAUDIO_DIRECTORY")));
		m_txtSampleRate.setText(CL_Parameters.get("SAMPLERATE_DIRECTORY"));
		m_cboChannels.setSelectedItem(CL_Parameters.get("CHANNEL_DIRECTORY"));
	
		//---- Video ----
		m_chkVideo.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISVIDEO_DIRECTORY")));
		m_txtWidth.setText(CL_Parameters.get("WIDTH_DIRECTORY"));
		m_txtHeight.setText(CL_Parameters.get("HEIGHT_DIRECTORY"));	
		// Saved spinner values must be entries of the spinner lists, such as "01 / 05" or "07".
		// SpinnerListModel rejects any other value with IllegalArgumentException.
		m_spiNumberOfImages.setValue(CL_Parameters.get("NUMBEROFIMAGES_DIRECTORY"));
		
		//---- TimeStamp ----
		m_chkTimeStampChanged.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTIMESTAMP_DIRECTORY")));
		m_spiStartHH.setValue(CL_Parameters.get("STARTHH_DIRECTORY"));
		m_spiStartMM.setValue(CL_Parameters.get("STARTMM_DIRECTORY"));
		m_spiStartSS.setValue(CL_Parameters.get("STARTSS_DIRECTORY"));
		m_spiEndHH.setValue(CL_Parameters.get("ENDHH_DIRECTORY"));
		m_spiEndMM.setValue(CL_Parameters.get("ENDMM_DIRECTORY"));
		m_spiEndSS.setValue(CL_Parameters.get("ENDSS_DIRECTORY"));
		
		m_spiStartHH.setEnabled(m_chkTimeStampChanged.isSelected());
		m_spiStartMM.setEnabled(m_chkTimeStampChanged.isSelected());
		m_spiStartSS.setEnabled(m_chkTimeStampChanged.isSelected());
		m_spiEndHH.setEnabled(m_chkTimeStampChanged.isSelected());
		m_spiEndMM.setEnabled(m_chkTimeStampChanged.isSelected());
		m_spiEndSS.setEnabled(m_chkTimeStampChanged.isSelected());
		
		//---- Options ----
		int iOptions = Integer.parseInt(CL_Parameters.get("OPTIONS_DIRECTORY"));
		m_radAudioToAudio.setSelected(iOptions == 0);
		m_radVideoToAudio.setSelected(iOptions == 1);
		m_radVideoToVideo.setSelected(iOptions == 2);
		m_radVideoToImages.setSelected(iOptions == 3);
		
		// These blocks repeat the radio listener rules. Selecting a radio that is already selected
		// fires no event: for example, a stored code 2 meets V>V already selected from
		// construction, and its listener never runs.
		if(m_radAudioToAudio.isSelected()) // This one is selected
		{
			m_chkAudio.setEnabled(true);
			m_chkAudio.setSelected(true);
			
			m_chkVideo.setEnabled(false);
			m_chkVideo.setSelected(false);

			m_chkImagesOnly.setSelected(false);
			m_chkImagesOnly.setEnabled(false);
			
			m_txtWidth.setEnabled(false);
			m_txtHeight.setEnabled(false);
			
			m_spiNumberOfImages.setEnabled(false);
			
			m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
			m_cboChannels.setEnabled(m_chkAudio.isSelected());
			
			m_cboExtensionsOUT.setEnabled(true);
		}
		if(m_radVideoToAudio.isSelected()) // This one is selected
		{
			m_chkAudio.setEnabled(true);
			m_chkAudio.setSelected(true);
			
			m_chkVideo.setEnabled(false);
			m_chkVideo.setSelected(false);

			m_chkImagesOnly.setSelected(false);
			m_chkImagesOnly.setEnabled(false);
			
			m_txtWidth.setEnabled(false);
			m_txtHeight.setEnabled(false);
			
			m_spiNumberOfImages.setEnabled(false);
			
			m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
			m_cboChannels.setEnabled(m_chkAudio.isSelected());
			
			m_cboExtensionsOUT.setEnabled(true);
		}
		if(m_radVideoToVideo.isSelected()) // This one is selected
		{
			m_chkAudio.setEnabled(true);
			m_chkAudio.setSelected(true);
			
			m_chkVideo.setEnabled(true);
			m_chkVideo.setSelected(true);

			m_chkImagesOnly.setSelected(false);
			m_chkImagesOnly.setEnabled(true);
			
			m_txtWidth.setEnabled(m_chkVideo.isSelected());
			m_txtHeight.setEnabled(m_chkVideo.isSelected());
			
			m_spiNumberOfImages.setEnabled(false);
			
			m_txtSampleRate.setEnabled(m_chkAudio.isSelected());
			m_cboChannels.setEnabled(m_chkAudio.isSelected());
			
			m_cboExtensionsOUT.setEnabled(true);
		}
		if(m_radVideoToImages.isSelected()) // This one is selected
		{
			m_chkAudio.setEnabled(false);
			m_chkAudio.setSelected(false);
			
			m_chkVideo.setEnabled(true);
			m_chkVideo.setSelected(true);

			m_chkImagesOnly.setSelected(false);
			m_chkImagesOnly.setEnabled(false);
			
			m_txtWidth.setEnabled(m_chkVideo.isSelected());
			m_txtHeight.setEnabled(m_chkVideo.isSelected());
			
			m_spiNumberOfImages.setEnabled(m_chkVideo.isSelected());
			
			m_txtSampleRate.setEnabled(false);
			m_cboChannels.setEnabled(false);
			
			m_cboExtensionsOUT.setEnabled(false);
		}
	}
	//=================================================================================================================================================
	private void saveParameters()
	{
		// Writes every widget's state under the keys restoreParameters reads. It runs only after
		// controls() has passed, so both extension selections are non-null and free of spaces.
		CL_Parameters.set("IN_DIRECTORY", m_txtIN.getText());
		// With same directories checked, the input folder is stored as the output folder; on
		// restore the checkbox listener empties the output field anyway.
		if(m_chkSameDirectories.isSelected())
		{
			CL_Parameters.set("OUT_DIRECTORY", m_txtIN.getText());
		}else
		{
			CL_Parameters.set("OUT_DIRECTORY", m_txtOUT.getText());
		}
		CL_Parameters.set("EXTENSION_IN_DIRECTORY", m_cboExtensionsIN.getSelectedItem().toString());
		CL_Parameters.set("EXTENSION_OUT_DIRECTORY", m_cboExtensionsOUT.getSelectedItem().toString());
		
		CL_Parameters.set("MODE_EXPERT_DIRECTORY", m_chkExpert.isSelected()+"");
		CL_Parameters.set("SAMEDIRECTORIES_DIRECTORY", m_chkSameDirectories.isSelected()+"");
		CL_Parameters.set("SUBFOLDERS_DIRECTORY", m_chkAllSubFolders.isSelected()+"");
		CL_Parameters.set("ISAUDIO_DIRECTORY", m_chkAudio.isSelected()+"");
		CL_Parameters.set("SAMPLERATE_DIRECTORY", m_txtSampleRate.getText());
		CL_Parameters.set("CHANNEL_DIRECTORY", m_cboChannels.getSelectedItem().toString());
		CL_Parameters.set("ISVIDEO_DIRECTORY", m_chkVideo.isSelected()+"");
		CL_Parameters.set("WIDTH_DIRECTORY", m_txtWidth.getText());
		CL_Parameters.set("HEIGHT_DIRECTORY", m_txtHeight.getText());
		// The full label such as "01 / 05" is stored, because restoreParameters gives it back to
		// the spinner as a list value.
		CL_Parameters.set("NUMBEROFIMAGES_DIRECTORY", m_spiNumberOfImages.getValue().toString());
		CL_Parameters.set("ISTIMESTAMP_DIRECTORY", m_chkTimeStampChanged.isSelected()+"");
		CL_Parameters.set("STARTHH_DIRECTORY", m_spiStartHH.getValue()+"");
		CL_Parameters.set("STARTMM_DIRECTORY", m_spiStartMM.getValue()+"");
		CL_Parameters.set("STARTSS_DIRECTORY", m_spiStartSS.getValue()+"");
		CL_Parameters.set("ENDHH_DIRECTORY", m_spiEndHH.getValue()+"");
		CL_Parameters.set("ENDMM_DIRECTORY", m_spiEndMM.getValue()+"");
		CL_Parameters.set("ENDSS_DIRECTORY", m_spiEndSS.getValue()+"");
		// -1 remains only if no radio is selected; otherwise the selected mode's code from 0 to 3
		// is stored.
		int iOptions = -1;
		if(m_radAudioToAudio.isSelected()) iOptions = 0;
		if(m_radVideoToAudio.isSelected()) iOptions = 1;
		if(m_radVideoToVideo.isSelected()) iOptions = 2;
		if(m_radVideoToImages.isSelected()) iOptions = 3;
		CL_Parameters.set("OPTIONS_DIRECTORY", iOptions+"");
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	private void fillExtensionsIN()
	{
		// Rebuilds the input extension list for the current expert setting. The current selection,
		// chosen or typed, is kept and selected again afterwards.
		String sExtSelectedIN = null;
		if(m_cboExtensionsIN.getSelectedItem() != null) sExtSelectedIN = m_cboExtensionsIN.getSelectedItem().toString();
		
		ArrayList<CL_Filter> alFiltersIN = new ArrayList<>();
		
		// Expert list: "*" plus every short name of every installed input format. A short name
		// holding several comma-separated aliases, such as "x,y", becomes two entries x and y with
		// the same long name.
		if(m_chkExpert.isSelected())
		{	
			//-------------------------------------------------------------
			alFiltersIN.add(new CL_Filter("*", "*.* - All files"));
			
			Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator();
			while(itInput.hasNext())
			{
				IContainerFormat cf = itInput.next();
				
				if(cf.getInputFormatShortName().contains(","))
				{
					for(String s : cf.getInputFormatShortName().split(","))
					{
						alFiltersIN.add(new CL_Filter(s, s+" - "+cf.getInputFormatLongName()));
					}
				}else
				{
					alFiltersIN.add(new CL_Filter(cf.getInputFormatShortName(), cf.getInputFormatShortName()+" - "+cf.getInputFormatLongName()));
				}
			}
			// Sorted with CL_Filter's ordering, so "*" takes whatever place that ordering gives
			// it.
			Collections.sort(alFiltersIN);
			
		}else
		{
			// Plain list: "*" and ten fixed extensions in alphabetical order.
			alFiltersIN.add(new CL_Filter("*", "*.* - All files"));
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
		//------------------------------------------------------
		//==== IN ====
		m_cboExtensionsIN.removeAllItems();
		for(int k=0;k<alFiltersIN.size();k++)
		{
			m_cboExtensionsIN.addItem(alFiltersIN.get(k).getFilter());
		}
		// A null saved selection, as on the first fill, leaves the combo at its first entry.
		if(sExtSelectedIN != null) m_cboExtensionsIN.setSelectedItem(sExtSelectedIN);
	}
	//--------------------------------------------------------------------------------------------------------------------
	private void fillExtensionsOUT()
	{
		// Rebuilds the output extension list. Its content depends on whether the input extension
		// is "*" and on expert mode, and the previous output selection is restored at the end.
		String sExtSelectedOUT = null;
		if(m_cboExtensionsOUT.getSelectedItem() != null) sExtSelectedOUT = m_cboExtensionsOUT.getSelectedItem().toString();
		
		ArrayList<CL_Filter> alFiltersOUT = new ArrayList<>();
		
		// The input combo must hold a selection here. Callers fill the input list first, and it
		// always contains "*".
		if(m_cboExtensionsIN.getSelectedItem().toString().equals("*"))
		{
			//------------------------------------------------------
			if(m_chkExpert.isSelected())
			{
				// Expert output list: every installed output format's short name, with
				// comma-separated aliases split into separate entries.
				Iterator<IContainerFormat> itOutput = IContainerFormat.getInstalledOutputFormats().iterator();
				while(itOutput.hasNext())
				{
					IContainerFormat cf = itOutput.next();
					
					if(cf.getOutputFormatShortName().contains(","))
					{
						for(String s : cf.getOutputFormatShortName().split(","))
						{
							alFiltersOUT.add(new CL_Filter(s, s+" - "+cf.getOutputFormatLongName()));
						}
					}else
					{
						alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName()+" - "+cf.getOutputFormatLongName()));
					}
				}			
				Collections.sort(alFiltersOUT);
				
			}else
			{
				// The plain output list has the same ten extensions as the input list but no "*"
				// entry.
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
			//===== OUT ============================================
			m_cboExtensionsOUT.removeAllItems();
			for(int k=0;k<alFiltersOUT.size();k++)
			{
				m_cboExtensionsOUT.addItem(alFiltersOUT.get(k).getFilter());
			}
		}else
		{
			// For a specific input extension, every installed output format adds its short names
			// once for each supported codec that is audio and can encode. One format therefore
			// adds the same names several times; the duplicates are removed further down.
			Iterator<IContainerFormat> itOutput = IContainerFormat.getInstalledOutputFormats().iterator();
			while(itOutput.hasNext())
			{
				IContainerFormat cf = itOutput.next();
				List<ICodec.ID> ids = cf.getOutputCodecsSupported();
				for(ICodec.ID cid : ids)
				{
					if(cid != null)
					{
						ICodec codec = ICodec.findEncodingCodec(cid);
						if(codec != null)
						{
							if((codec.getType() == ICodec.Type.CODEC_TYPE_AUDIO) && (codec.canEncode()))
							{
								if(cf.getOutputFormatShortName().contains(","))
								{
									for(String s : cf.getOutputFormatShortName().split(","))
									{
										alFiltersOUT.add(new CL_Filter(s, s+" - "+cf.getOutputFormatLongName()));
									}
								}else
								{
									alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName()+" - "+cf.getOutputFormatLongName()));
								}

							}
						}
					}
				}
			}
			
			// A new container is made with its input format set to the chosen input extension. For
			// each of its supported output codecs that is video and can encode, its output short
			// name is added in the same split form.
			IContainerFormat cf = IContainerFormat.make();
			cf.setInputFormat(m_cboExtensionsIN.getSelectedItem().toString());	
			List<ICodec.ID> ids = cf.getOutputCodecsSupported();
			for(ICodec.ID cid : ids)
			{
				if(cid != null)
				{
					ICodec codec = ICodec.findEncodingCodec(cid);
					if(codec != null)
					{
						if((codec.getType() == ICodec.Type.CODEC_TYPE_VIDEO) && (codec.canEncode()))
						{
							if(cf.getOutputFormatShortName().contains(","))
							{
								for(String s : cf.getOutputFormatShortName().split(","))
								{
									alFiltersOUT.add(new CL_Filter(s, s+" - "+cf.getOutputFormatLongName()));
								}
							}else
							{
								alFiltersOUT.add(new CL_Filter(cf.getOutputFormatShortName(), cf.getOutputFormatShortName()+" - "+cf.getOutputFormatLongName()));
							}
						}
					}
				}
			}
			
			// After sorting, equal filters removed are only those placed side by side. For example
			// [avi, avi, mp4]: i = 2 compares mp4 with avi and keeps it; i = 1 finds avi equal to
			// avi and removes one, leaving [avi, mp4]. Walking backwards keeps the indices still
			// to visit valid after each removal.
			Collections.sort(alFiltersOUT);
			for(int i=alFiltersOUT.size()-1;i>0;i--)
			{
				if(alFiltersOUT.get(i).getFilter().equals(alFiltersOUT.get(i-1).getFilter()))
				{
					alFiltersOUT.remove(i);
				}
			}
			//===== OUT ============================================
			m_cboExtensionsOUT.removeAllItems();
			for(int k=0;k<alFiltersOUT.size();k++)
			{
				m_cboExtensionsOUT.addItem(alFiltersOUT.get(k).getFilter());
			}
		}
		// An editable combo keeps the old value even if the rebuilt list no longer contains it.
		if(sExtSelectedOUT != null) m_cboExtensionsOUT.setSelectedItem(sExtSelectedOUT);
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean controls()
	{
		// Checks every field that the selected mode uses and marks each failing one red, without
		// stopping at the first failure. It returns true only when all checks pass. All
		// backgrounds are reset first, so fields corrected since the last attempt lose their red.
		boolean ok = true;
		
		m_txtIN.setBackground(Color.white);
		m_txtOUT.setBackground(Color.white);
		m_cboExtensionsIN.setBackground(Color.white);
		m_cboExtensionsOUT.setBackground(Color.white);
		m_txtWidth.setBackground(Color.white);
		m_txtHeight.setBackground(Color.white);
		m_txtSampleRate.setBackground(Color.white);
		((JSpinner.ListEditor) m_spiStartHH.getEditor()).getTextField().setBackground(Color.white);
		((JSpinner.ListEditor) m_spiStartMM.getEditor()).getTextField().setBackground(Color.white);
		((JSpinner.ListEditor) m_spiStartSS.getEditor()).getTextField().setBackground(Color.white);
		((JSpinner.ListEditor) m_spiEndHH.getEditor()).getTextField().setBackground(Color.white);
		((JSpinner.ListEditor) m_spiEndMM.getEditor()).getTextField().setBackground(Color.white);
		((JSpinner.ListEditor) m_spiEndSS.getEditor()).getTextField().setBackground(Color.white);

		
		// The input must be non-empty, must exist, and must be a directory; the first failing test
		// marks it.
		if(m_txtIN.getText().equals(""))// m_txtIN is empty
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}else
		{
			if(!(new File(m_txtIN.getText()).exists()))// m_txtIN doesn't exist
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
				
			}else
			{
				if(!(new File(m_txtIN.getText())).isDirectory()) // m_txtIN is not a directory
				{
					ok = false;
					m_txtIN.setBackground(Color.red);				
				}
			}
		}
		
		//======================================================================================
		if(!m_chkSameDirectories.isSelected())
		{
			// The output folder is checked only when outputs do not go next to their sources.
			if(m_txtOUT.getText().equals("")) // m_txtOUT is empty
			{
				ok = false;
				m_txtOUT.setBackground(Color.red);
				
			}else
			{
				if(!(new File(m_txtOUT.getText()).exists()))// m_txtOUT doesn't exist
				{
					ok = false;
					m_txtOUT.setBackground(Color.red);
					
				}else
				{
					if(!(new File(m_txtOUT.getText())).isDirectory())// m_txtOUT is not a directory
					{
						ok = false;
						m_txtOUT.setBackground(Color.red);
						
					}
				}
			}
		}
		//======================================================================================
		m_cboExtensionsIN.setSelectedItem(m_cboExtensionsIN.getSelectedItem().toString().replace(" ", ""));
		// Spaces were stripped from the selection just above, e.g. " mp4 " becomes "mp4", so an
		// entry made only of spaces counts as empty.
		if(m_cboExtensionsIN.getSelectedItem().toString().equals("")) // m_cboExtensionsIN is empty
		{
			ok = false;
			m_cboExtensionsIN.setBackground(Color.red);
		}
		//======================================================================================
		m_cboExtensionsOUT.setSelectedItem(m_cboExtensionsOUT.getSelectedItem().toString().replace(" ", ""));
		if(m_cboExtensionsOUT.getSelectedItem().toString().equals("")) // m_cboExtensionsOUT is empty
		{
			ok = false;
			m_cboExtensionsOUT.setBackground(Color.red);
		}
		//======================================================================================
		if(m_radVideoToImages.isSelected() || m_radVideoToVideo.isSelected())
		{
			// Size is checked only in the two modes that produce frames. The pattern allows at
			// most nine digits, so the largest value, 999,999,999, still fits in an int for
			// parseInt; "0" matches the pattern but fails the below-1 test.
			if(m_txtWidth.getText().equals("")) //====== m_txtWidth is empty ======
			{
				ok = false;
				m_txtWidth.setBackground(Color.red);
				
			}else
			{
				if(!m_txtWidth.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtWidth.getText()) < 1) //--- m_txtWidth is no whole number or below 1 ---
				{
					ok = false;		
					m_txtWidth.setBackground(Color.red);
				}
			}
			
			//==========================================================================================
			if(m_txtHeight.getText().equals("")) //====== m_txtHeight is empty ======
			{
				ok = false;
				m_txtHeight.setBackground(Color.red);
				
			}else
			{
				if(!m_txtHeight.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtHeight.getText()) < 1) //--- m_txtHeight is no whole number or below 1 ---
				{
					ok = false;		
					m_txtHeight.setBackground(Color.red);
				}
			}
		}
		//======================================================================================
		if(m_radAudioToAudio.isSelected() || m_radVideoToAudio.isSelected() || m_radVideoToVideo.isSelected())
		{
			// The sample rate is checked in the three modes that keep audio, using the same
			// nine-digit rule as the size fields.
			if(m_txtSampleRate.getText().equals("")) //====== m_txtSampleRate is empty ======
			{
				ok = false;
				m_txtSampleRate.setBackground(Color.red);
				
			}else
			{
				if(!m_txtSampleRate.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtSampleRate.getText()) < 1) //--- m_txtSampleRate is no whole number or below 1 ---
				{
					ok = false;		
					m_txtSampleRate.setBackground(Color.red);
				}
			}
		}
		//======================================================================================
		if(m_chkTimeStampChanged.isSelected())
		{
			// Each part has two digits, so the concatenation keeps time order. For example,
			// 00:59:00 gives "005900", which is 5900, and 01:00:00 gives "010000", which is 10000,
			// so 5900 < 10000 as the times require.
			String sStart = m_spiStartHH.getValue()+""+m_spiStartMM.getValue()+""+m_spiStartSS.getValue();
			String sEnd = m_spiEndHH.getValue()+""+m_spiEndMM.getValue()+""+m_spiEndSS.getValue();

			// An end of 00:00:00 gives 0 and is rejected; only the end spinners turn red.
			if(Integer.parseInt(sEnd) == 0)
			{
				ok = false;
				((JSpinner.ListEditor) m_spiEndHH.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiEndMM.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiEndSS.getEditor()).getTextField().setBackground(Color.red);
			}
			
			// The start must come strictly before the end, so equal times fail too. All six
			// spinners turn red.
			if(Integer.parseInt(sStart) >= Integer.parseInt(sEnd))
			{
				ok = false;
				((JSpinner.ListEditor) m_spiStartHH.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiStartMM.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiStartSS.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiEndHH.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiEndMM.getEditor()).getTextField().setBackground(Color.red);
				((JSpinner.ListEditor) m_spiEndSS.getEditor()).getTextField().setBackground(Color.red);
			}
		}
		return ok;
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) 
	{		
		// Opens a folder chooser at the saved input folder. An existing choice goes into the field
		// and into CL_Parameters at once, before Add is pressed; a choice that does not exist
		// turns the field red.
		if(e.getSource() == m_btnBrowseIN)
		{
			m_txtIN.setBackground(Color.WHITE);
			
			File file = CL_OptionOpenPane.showOpenDialogDirectory(m_this, 
																  new JFileChooser(), 
																  CL_Translations.translateByID(69, CL_Application.m_sLang), 
																  CL_Translations.translateByID(3, CL_Application.m_sLang), 
																  new File(CL_Parameters.get("IN_DIRECTORY")));
		
			if(file != null)
			{
				if(file.exists()) 
				{
					m_txtIN.setText(file.getPath());
					CL_Parameters.set("IN_DIRECTORY", file.getPath());
				}else
				{
					m_txtIN.setBackground(Color.RED);
				}
			}
			
		}else if(e.getSource() == m_btnBrowseOUT)
		{
			// The output choice is stored whether or not the folder exists; controls() rejects a
			// missing folder when Add is pressed.
			m_txtOUT.setBackground(Color.WHITE);
			
			File file = CL_OptionSavePane.showSaveDialogDirectory(m_this, 
																  new JFileChooser(), 
																  CL_Translations.translateByID(70, CL_Application.m_sLang), 
																  CL_Translations.translateByID(3, CL_Application.m_sLang), 
																  new File(CL_Parameters.get("OUT_DIRECTORY")));
		
			if(file != null)
			{
				if(file.exists()) 
				{
					m_txtOUT.setText(file.getPath());
					CL_Parameters.set("OUT_DIRECTORY", file.getPath());
					
				}else // File does not exist
				{					
					m_txtOUT.setText(file.getPath());
					CL_Parameters.set("OUT_DIRECTORY", file.getPath());
				}
			}
			
		}else if(e.getSource() == m_chkExpert) 
		{
			// Handled by its item listener
		}else if(e.getSource() == m_btnAdd)
		{
			// Nothing is saved or queued unless every check passes; a failure leaves the dialog
			// open with the bad fields in red.
			if(controls())
    		{
				saveParameters();

				File[] files = new File(m_txtIN.getText()).listFiles();
				if(files == null) files = new File[0]; // Directory could not be read
				// Top-level entries get either the input folder or the chosen output folder as
				// their target; folders among them are handled inside addVideo.
				if(m_chkSameDirectories.isSelected())
				{
					for(int f=0;f<files.length;f++)
					{	
						addVideo(m_txtIN.getText(), files[f]);
					}
					
				}else
				{
					for(int f=0;f<files.length;f++)
					{							
						addVideo(m_txtOUT.getText(), files[f]);
					}
				}
				// The display is refreshed once after all records are added. The dialog is only
				// hidden, so its widgets keep their values for the next use.
				m_controller.displayAll();
				this.setVisible(false);
    		}
			
		}else if(e.getSource() == m_btnCancel)
		{
			// Cancel hides the dialog without writing anything to CL_Parameters.
			this.setVisible(false);
		}
	}
	//------------------------------------------------------------------------------------------------------------------------------
	private void addVideo(String _sDirectoryINorOUT, File _f)
	{
		// Hidden entries and non-files are not queued, nor a file that would be its own output (its
		// conversion deletes the output first). Directories skip this block and reach the
		// subfolder step at the end of the method.
		if(_f.isFile() && (!_f.isHidden()) && (m_radVideoToImages.isSelected() || !_f.equals(new File(_sDirectoryINorOUT, _f.getName().replaceFirst("\\.[^.]*$", "")+"."+m_cboExtensionsOUT.getSelectedItem()))))
		{
			// Past the guard, one record is built for this file in the selected mode and added
			// through CL_Videos.addRecord. With "*" every file qualifies. For example, in V>V with
			// output extension mp4 and outputs next to their sources, clip.avi is queued as
			// clip.mp4, while clip.mp4 itself is skipped because it maps to its own path.
			if(m_cboExtensionsIN.getSelectedItem().toString().equals("*"))
			{
				if(m_radAudioToAudio.isSelected())
				{
					// Every new record starts with an empty second input, "0%" progress and status
					// 0.
					CL_BeanVideo bs = new CL_BeanVideo();
					bs.setMode("A>A");
					//-- IN --
					bs.setIN1(_f.getPath());
					bs.setIN2("");
					//-- OUT --
					bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().replaceFirst("\\.[^.]*$", "")+"."+m_cboExtensionsOUT.getSelectedItem().toString());
					// The last extension is stripped before the new one is added: "clip.final.avi"
					// becomes "clip.final.mp3", and a name with no dot, "clip", becomes
					// "clip.mp3".
					bs.setPourcent("0%");
					bs.setStatus(0);
			
					//-- Audio --
					if(m_chkAudio.isSelected())
					{
						// Parsed from fields that controls() has already limited to whole numbers
						// of at most nine digits.
						bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
						bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
						
					}else
					{
						// Otherwise the audio settings come from the source file. When its codec
						// ID is null, sample rate and channels are left unset on the record.
						CL_BeanAudioCodec bc = m_controller.getAudioCodecFromFile(new File(_f.getPath()));
						if(bc.getID() != null)
						{
							bs.setSampleRate(bc.getSampleRate());
							bs.setChannels(bc.getChannels());
						}
						bc = null;
					}
					
					//-- TimeStamps --
					bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
					// Spinner strings such as "07" parse to 7.
					if(m_chkTimeStampChanged.isSelected())
					{
						bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
						bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
						bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
						bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
						bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
						bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
						
					}else
					{
						// The record spans the whole file: it starts at zero, and its end is the
						// file duration split into hours, minutes and seconds by CL_Duration and
						// parsed to ints.
						long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
						bs.setStartHH(0);
						bs.setStartMM(0);
						bs.setStartSS(0);
						
						bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
						bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
						bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
					}
					//-- Add Record --
					CL_Videos.addRecord(bs);
				
				}else if(m_radVideoToAudio.isSelected())
				{
					// Built exactly like the A>A record except for the V>A mode tag.
					CL_BeanVideo bs = new CL_BeanVideo();
					bs.setMode("V>A");
					//-- IN --
					bs.setIN1(_f.getPath());
					bs.setIN2("");
					//-- OUT --
					bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().replaceFirst("\\.[^.]*$", "")+"."+m_cboExtensionsOUT.getSelectedItem().toString());
					bs.setPourcent("0%");
					bs.setStatus(0);
			
					//-- Audio --
					if(m_chkAudio.isSelected())
					{
						bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
						bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
						
					}else
					{
						CL_BeanAudioCodec bc = m_controller.getAudioCodecFromFile(new File(_f.getPath()));
						if(bc.getID() != null)
						{
							bs.setSampleRate(bc.getSampleRate());
							bs.setChannels(bc.getChannels());
						}
						bc = null;
					}
					
					//-- TimeStamps --
					bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
					if(m_chkTimeStampChanged.isSelected())
					{
						bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
						bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
						bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
						bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
						bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
						bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
						
					}else
					{
						long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
						bs.setStartHH(0);
						bs.setStartMM(0);
						bs.setStartSS(0);
						
						bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
						bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
						bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
					}
					//-- Add Record --
					CL_Videos.addRecord(bs);

				}else if(m_radVideoToVideo.isSelected())
				{
					// V>V records carry both audio and video settings, plus the images-only flag.
					CL_BeanVideo bs = new CL_BeanVideo();
					bs.setMode("V>V");
					//-- IN --
					bs.setIN1(_f.getPath());
					bs.setIN2("");
					//-- OUT --
					bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().replaceFirst("\\.[^.]*$", "")+"."+m_cboExtensionsOUT.getSelectedItem().toString());
					bs.setPourcent("0%");
					bs.setStatus(0);

					//-- Audio --
					if(m_chkAudio.isSelected()) 
					{
						bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
						bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
						
					}else
					{
						CL_BeanAudioCodec bc = m_controller.getAudioCodecFromFile(new File(_f.getPath()));
						if(bc.getID() != null)
						{
							bs.setSampleRate(bc.getSampleRate());
							bs.setChannels(bc.getChannels());
						}
						bc = null;
					}
					
					//-- Video --
					if(m_chkVideo.isSelected())
					{
						// Size values come from fields validated by controls() in this mode.
						bs.setWidth(Integer.parseInt(m_txtWidth.getText()));
						bs.setHeight(Integer.parseInt(m_txtHeight.getText()));
						
					}else
					{
						// Otherwise width and height come from the source's video codec, and they
						// stay unset when its ID is null.
						CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(_f.getPath()));
						if(bc.getID() != null)
						{
							bs.setWidth(bc.getWidth());
							bs.setHeight(bc.getHeight());
						}
						bc = null;
					}
					// Copied as shown; the box is reset to unchecked whenever V>V mode is entered.
					bs.setIsImagesOnly(m_chkImagesOnly.isSelected());

					//-- TimeStamps --
					bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
					if(m_chkTimeStampChanged.isSelected())
					{
						bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
						bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
						bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
						bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
						bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
						bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
						
					}else
					{
						long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
						bs.setStartHH(0);
						bs.setStartMM(0);
						bs.setStartSS(0);
						
						bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
						bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
						bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
					}
					//-- Add Record --
					CL_Videos.addRecord(bs);
					
				}else if(m_radVideoToImages.isSelected())
				{
					CL_BeanVideo bs = new CL_BeanVideo();
					bs.setMode("V>I");
					//-- IN --
					bs.setIN1(_f.getPath());
					bs.setIN2("");
					//-- OUT --
					bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().replaceFirst("\\.[^.]*$", "")+"_TO_JPEG");
					bs.setPourcent("0%");
					bs.setStatus(0);

					//-- Video --
					if(m_chkVideo.isSelected())
					{
						bs.setWidth(Integer.parseInt(m_txtWidth.getText()));
						bs.setHeight(Integer.parseInt(m_txtHeight.getText()));
						
					}else
					{
						CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(_f.getPath()));
						if(bc.getID() != null)
						{
							bs.setWidth(bc.getWidth());
							bs.setHeight(bc.getHeight());
						}
						bc = null;
					}
					// The count is the text two characters after the slash: "01 / 07" has its
					// slash at index 3, so the substring from index 5 is "07", which parses to 7.
					bs.setNumberOfImages(Integer.parseInt(m_spiNumberOfImages.getValue().toString().substring(m_spiNumberOfImages.getValue().toString().indexOf("/")+2)));
					
					//-- TimeStamps --
					bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
					if(m_chkTimeStampChanged.isSelected())
					{
						bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
						bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
						bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
						bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
						bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
						bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
						
					}else
					{
						long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
						bs.setStartHH(0);
						bs.setStartMM(0);
						bs.setStartSS(0);
						
						bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
						bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
						bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
					}
					//-- Add Record --
					CL_Videos.addRecord(bs);
				}
			}else
			{
				// With a specific extension, the selection must equal CL_File.getExtension's
				// result for the file under equals; files that do not match add no record.
				if(m_cboExtensionsIN.getSelectedItem().equals(CL_File.getExtension(_f)))
				{
					if(m_radAudioToAudio.isSelected()) 
					{
						CL_BeanVideo bs = new CL_BeanVideo();
						bs.setMode("A>A");
						//-- IN --
						bs.setIN1(_f.getPath());
						bs.setIN2("");
						//-- OUT --
						bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().substring(0, _f.getName().lastIndexOf(".")+1)+m_cboExtensionsOUT.getSelectedItem().toString());
						// Here the name is cut after its last dot and the new extension appended,
						// so "clip.avi" with mp3 becomes "clip.mp3".
						bs.setPourcent("0%");
						bs.setStatus(0);
						
						//-- Audio --
						if(m_chkAudio.isSelected())
						{
							bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
							bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
							
						}else
						{
							CL_BeanAudioCodec bc = m_controller.getAudioCodecFromFile(new File(_f.getPath()));
							if(bc.getID() != null)
							{
								bs.setSampleRate(bc.getSampleRate());
								bs.setChannels(bc.getChannels());
							}
							bc = null;
						}	
						//-- TimeStamps --
						bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
						if(m_chkTimeStampChanged.isSelected())
						{
							bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
							bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
							bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
							bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
							bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
							bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
							
						}else
						{
							long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
							bs.setStartHH(0);
							bs.setStartMM(0);
							bs.setStartSS(0);
							
							bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
							bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
							bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
						}
						//-- Add Record --
						CL_Videos.addRecord(bs);
					
					}else if(m_radVideoToAudio.isSelected()) 
					{
						// Same as the filtered A>A record except for the V>A mode tag.
						CL_BeanVideo bs = new CL_BeanVideo();
						bs.setMode("V>A");
						//-- IN --
						bs.setIN1(_f.getPath());
						bs.setIN2("");
						//-- OUT --
						bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().substring(0, _f.getName().lastIndexOf(".")+1)+m_cboExtensionsOUT.getSelectedItem().toString());
						bs.setPourcent("0%");
						bs.setStatus(0);

						//-- Audio --
						if(m_chkAudio.isSelected()) 
						{
							bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
							bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
							
						}else
						{
							CL_BeanAudioCodec bc = m_controller.getAudioCodecFromFile(new File(_f.getPath()));
							if(bc.getID() != null)
							{
								bs.setSampleRate(bc.getSampleRate());
								bs.setChannels(bc.getChannels());
							}
							bc = null;
						}
						
						//-- TimeStamps --
						bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
						if(m_chkTimeStampChanged.isSelected())
						{
							bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
							bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
							bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
							bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
							bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
							bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
							
						}else
						{
							long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
							bs.setStartHH(0);
							bs.setStartMM(0);
							bs.setStartSS(0);
							
							bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
							bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
							bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
						}
						//-- Add Record --
						CL_Videos.addRecord(bs);
						
					}else if(m_radVideoToVideo.isSelected()) 
					{
						// Filtered V>V record, built like the "*" branch apart from how the output
						// name is formed.
						CL_BeanVideo bs = new CL_BeanVideo();
						bs.setMode("V>V");
						//-- IN --
						bs.setIN1(_f.getPath());
						bs.setIN2("");
						//-- OUT --
						bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().substring(0, _f.getName().lastIndexOf(".")+1)+m_cboExtensionsOUT.getSelectedItem().toString());
						bs.setPourcent("0%");
						bs.setStatus(0);

						//-- Audio --
						if(m_chkAudio.isSelected()) 
						{
							bs.setSampleRate(Integer.parseInt(m_txtSampleRate.getText()));
							bs.setChannels(Integer.parseInt(m_cboChannels.getSelectedItem().toString()));
							
						}else
						{
							CL_BeanAudioCodec bc = m_controller.getAudioCodecFromFile(new File(_f.getPath()));
							if(bc.getID() != null)
							{
								bs.setSampleRate(bc.getSampleRate());
								bs.setChannels(bc.getChannels());
							}
							bc = null;
						}
						//-- Video --
						if(m_chkVideo.isSelected())
						{
							bs.setWidth(Integer.parseInt(m_txtWidth.getText()));
							bs.setHeight(Integer.parseInt(m_txtHeight.getText()));
							
						}else
						{
							CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(_f.getPath()));
							if(bc.getID() != null)
							{
								bs.setWidth(bc.getWidth());
								bs.setHeight(bc.getHeight());
							}
							bc = null;
						}
						bs.setIsImagesOnly(m_chkImagesOnly.isSelected());
						//-- TimeStamps --
						bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
						if(m_chkTimeStampChanged.isSelected())
						{
							bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
							bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
							bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
							bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
							bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
							bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
							
						}else
						{
							long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
							bs.setStartHH(0);
							bs.setStartMM(0);
							bs.setStartSS(0);
							
							bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
							bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
							bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
						}
						//-- Add Record --
						CL_Videos.addRecord(bs);
						
					}else if(m_radVideoToImages.isSelected()) 
					{
						CL_BeanVideo bs = new CL_BeanVideo();
						bs.setMode("V>I");
						//-- IN --
						bs.setIN1(_f.getPath());
						bs.setIN2("");
						//-- OUT --
						bs.setOUT(_sDirectoryINorOUT+File.separator+_f.getName().substring(0, _f.getName().lastIndexOf("."))+"_TO_JPEG");
						// The name is cut before its last dot: "clip.avi" becomes "clip_TO_JPEG".
						bs.setPourcent("0%");
						bs.setStatus(0);

						//-- Video --
						if(m_chkVideo.isSelected()) 
						{
							bs.setWidth(Integer.parseInt(m_txtWidth.getText()));
							bs.setHeight(Integer.parseInt(m_txtHeight.getText()));
							
						}else
						{
							CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(_f.getPath()));
							if(bc.getID() != null)
							{
								bs.setWidth(bc.getWidth());
								bs.setHeight(bc.getHeight());
							}
							bc = null;
						}
						// Same slash-based parse as in the "*" branch, e.g. "01 / 50" gives 50.
						bs.setNumberOfImages(Integer.parseInt(m_spiNumberOfImages.getValue().toString().substring(m_spiNumberOfImages.getValue().toString().indexOf("/")+2)));						
						//-- TimeStamps --
						bs.setIsTimeStampChanged(m_chkTimeStampChanged.isSelected());
						if(m_chkTimeStampChanged.isSelected())
						{
							bs.setStartHH(Integer.parseInt(m_spiStartHH.getValue()+""));
							bs.setStartMM(Integer.parseInt(m_spiStartMM.getValue()+""));
							bs.setStartSS(Integer.parseInt(m_spiStartSS.getValue()+""));
							bs.setEndHH(Integer.parseInt(m_spiEndHH.getValue()+""));
							bs.setEndMM(Integer.parseInt(m_spiEndMM.getValue()+""));
							bs.setEndSS(Integer.parseInt(m_spiEndSS.getValue()+""));
							
						}else
						{
							long lDuration = m_controller.getDurationFromFile(new File(_f.getPath()));
							bs.setStartHH(0);
							bs.setStartMM(0);
							bs.setStartSS(0);
							
							bs.setEndHH(Integer.parseInt(CL_Duration.getHours(lDuration)));
							bs.setEndMM(Integer.parseInt(CL_Duration.getMinutes(lDuration)));
							bs.setEndSS(Integer.parseInt(CL_Duration.getSeconds(lDuration)));
						}
						//-- Add Record --
						CL_Videos.addRecord(bs);
					}
				}
			}
		}
		// Subfolders are visited only when the option is set. Hidden folders and folders that
		// cannot be listed are skipped. Their outputs go next to their files only with the
		// same-directory option, else into the chosen output folder like the top level's.
		if(m_chkAllSubFolders.isSelected())
		{
			if(_f.isDirectory() && (!_f.isHidden()))
			{
				File[] files = _f.listFiles();
				if(files != null) // null when the folder cannot be read
				{
					for(int f=0;f<files.length;f++)
					{
						// With same directories checked, files in a subfolder get that subfolder
						// as their target. Otherwise every file at any depth targets the one
						// chosen output folder, so a.avi found in two different subfolders maps to
						// the same output path.
						addVideo(m_chkSameDirectories.isSelected() ? _f.getPath() : _sDirectoryINorOUT, files[f]);
					}
				}
			}
		}
	}
}
//--------------------------------------------------------------------------------------------------------------------------------
