/*
 * Collects a source media file, an output folder, a frame size, an image count and a start and end
 * time, then queues a "V>I" job record. The constructor builds the form and calls
 * restoreParameters, which fills it from saved parameters. setParameters checks the input path
 * and, for a path not probed before, reads its codec into the size fields, the end spinners and
 * the stored maximum duration m_sHH/m_sMM/m_sSS. On Add, controls() rechecks every field against
 * that maximum, and only then are the parameters saved, a CL_BeanVideo built and passed to
 * CL_Videos, and the view refreshed.
 */
package Dialogs;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.Model.CL_Videos;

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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.ListEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

/**
 * Each button is created with this dialog passed in, and actionPerformed tells them apart by
 * comparing the event source with the button fields.
 */
public class CL_ConvertVideoToImagesDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7821497888177722419L;

	private CL_Controller 				m_controller = null;
	/**
	 * Passed as the parent component of the open and save panes shown from actionPerformed.
	 */
	private CL_ConvertVideoToImagesDialog	m_this	= null;
	
	private JButton						m_btnAdd = null;
	private JButton						m_btnCancel	= null;
	private JTextField					m_txtIN = null;
	private JLabel						m_lblIN = null;
	private JButton						m_btnBrowseIN = null;
	private JTextField					m_txtOUT = null;
	private JButton						m_btnBrowseOUT = null;
	private JCheckBox					m_chkExpert = null;
	private JTextField					m_txtWidth = null;
	private JTextField					m_txtHeight = null;
	/**
	 * Holds the strings "01 / 01" to "01 / 50"; the Add branch parses the part after the slash as
	 * the number of images.
	 */
	private JSpinner					m_spiImages = null;
	
	private JSpinner					m_spiStartHH = null;
	private JSpinner					m_spiStartMM = null;
	private JSpinner					m_spiStartSS = null;
	
	private JSpinner					m_spiEndHH = null;
	private JSpinner					m_spiEndMM = null;
	private JSpinner					m_spiEndSS = null;
	
	/**
	 * The probed duration as two-digit strings, the upper bound in controls(). While they stay
	 * "00" the bound is 0, so the end must be 00:00:00, and then start >= end fails: Add is
	 * refused until a probe succeeds.
	 */
	private String						m_sHH = "00";
	private String						m_sMM = "00";
	private String						m_sSS = "00";
	/**
	 * The input path last probed. It is not probed again while it stays the same, so the values
	 * the user edited stay.
	 */
	private String						m_sProbedIN = null;
	
    //--------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------  	
	public CL_ConvertVideoToImagesDialog(CL_Controller _controller)
	{
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle("VIDEO > IMAGES (V>I)");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		
		m_controller = _controller;
		m_this = this;

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		
		// One constraints object is reused for every cell, so a value set for one row stays in
		// force for later rows until changed.
		GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.NONE;
	    c.ipadx = 10;
	    c.ipady = 10;
	    
	    // IN
	    c.gridx = 0; c.gridy = 0;
	    // Label texts come from CL_Translations by numeric ID in the application's current
	    // language.
	    pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(7, CL_Application.m_sLang)), c);
	    c.gridx = 1; c.gridy = 0;
	    pnl.add(m_txtIN = CL_AWT.createTextField500(), c);
	    m_txtIN.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e) {}

			@Override
			public void focusLost(FocusEvent e)
			{
				// Leaving the input field reads the codec of a changed path, so typed paths update
				// the size and duration just as browsed ones do.
				setParameters();
			}
		});
	    c.gridx = 2; c.gridy = 0;
	    pnl.add(m_btnBrowseIN = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
	    c.gridx = 1; c.gridy = 1;
	    // Shows "..." until a successful probe replaces it with the codec summary.
	    pnl.add(m_lblIN = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..."), c);
	    
	    // OUT
	    c.gridx = 0; c.gridy = 2;
	    pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(8, CL_Application.m_sLang)), c);
	    c.gridx = 1; c.gridy = 2;
	    pnl.add(m_txtOUT = CL_AWT.createTextField500(), c);
	    m_txtOUT.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e) {}

			@Override
			public void focusLost(FocusEvent e)
			{
				// Reset first so the field only stays red if a check below fails again.
				m_txtOUT.setBackground(Color.WHITE);
				
				// Re-checks and, if it changed, probes the input path; the output checks follow.
				setParameters();
				
				if(m_txtOUT.getText().equals(""))
				{
					m_txtOUT.setBackground(Color.RED);
				}
				
				// An empty text gives a File that does not exist, so it turns red here as well as
				// above.
				if(!new File(m_txtOUT.getText()).exists())
				{
					m_txtOUT.setBackground(Color.RED);
				}
				else if(!new File(m_txtOUT.getText()).isDirectory())
				{
					m_txtOUT.setBackground(Color.RED);
				}
			}
		});
	    c.gridx = 2; c.gridy = 2;
	    pnl.add(m_btnBrowseOUT = CL_AWT.createButton120(this, CL_Translations.translateByID(3, CL_Application.m_sLang)), c);
	    c.gridx = 1; c.gridy = 3;
	    pnl.add(CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, CL_Translations.translateByID(80, CL_Application.m_sLang) + "[JPEG]"), c);
	    
	    // PARAMETERS BY MODE
	    c.gridx = 0; c.gridy = 4;
	    pnl.add(new JLabel(" "), c);
	    c.gridx = 0; c.gridy = 5;
	    pnl.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);
	    // The width of two cells and the west anchor set here carry over to every later row,
	    // because nothing resets them.
	    c.gridx = 0; c.gridy = 6; c.gridwidth = 2; c.anchor = GridBagConstraints.WEST;
	    pnl.add(m_chkExpert = CL_AWT.createCheckBox(CL_Translations.translateByID(65, CL_Application.m_sLang)), c);
	    c.gridx = 0; c.gridy = 7;
	    pnl.add(new JLabel(" "), c);
	    
	    // FOR VIDEO
	    c.gridx = 0; c.gridy = 10;
	    pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [VIDEO]"), c);
	    c.gridx = 0; c.gridy = 11; c.gridwidth = 2; c.anchor = GridBagConstraints.WEST;
		JPanel pnlVideo = new JPanel();
		pnlVideo.add(CL_AWT.createLabelB(CL_Translations.translateByID(76, CL_Application.m_sLang)));
		pnlVideo.add(m_txtWidth = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 80, 30, ""));
		pnlVideo.add(CL_AWT.createLabelB("X"));
		pnlVideo.add(m_txtHeight = CL_AWT2.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 80, 30, ""));
		pnlVideo.add(new JLabel("    "));
		pnlVideo.add(CL_AWT.createLabelB(CL_Translations.translateByID(89, CL_Application.m_sLang)));
		// Pads to two digits: i = 7 gives "01 / 07", i = 12 gives "01 / 12".
		ArrayList<String> arlImages = new ArrayList<String>();
		for(int i = 1; i <= 50; i++)
		{
			if(i < 10)
			{
				arlImages.add("01 / 0" + i);
			}
			else
			{
				arlImages.add("01 / " + i);
			}
		}
		// A SpinnerListModel starts at its first entry, "01 / 01".
		pnlVideo.add(m_spiImages = new JSpinner(new SpinnerListModel(arlImages)));
		m_spiImages.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		m_spiImages.setPreferredSize(new Dimension(85, 30));
		pnl.add(pnlVideo, c);
	    
		// DURATION
	    c.gridx = 0; c.gridy = 12;
	    pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(64, CL_Application.m_sLang) + " [VIDEO/AUDIO]"), c);
	    c.gridx = 0; c.gridy = 13; c.gridwidth = 2; c.anchor = GridBagConstraints.WEST;
		JPanel pnlDuration = new JPanel();
		pnlDuration.add(CL_AWT.createLabelB(CL_Translations.translateByID(79, CL_Application.m_sLang)));
		
		// Hours 00 to 23 with a leading zero; a value set on these spinners must match one of
		// these strings exactly.
		ArrayList<String> arlHours = new ArrayList<String>();
		for(int i = 0; i < 24; i++)
		{
			if(i < 10)
			{
				arlHours.add("0" + i);
			}
			else
			{
				arlHours.add("" + i);
			}
		}
		
		// One list backs all four minute and second models; it is not changed after this loop.
		ArrayList<String> arlMinutesORSeconds = new ArrayList<String>();
		for(int i = 0; i < 60; i++)
		{
			if(i < 10)
			{
				arlMinutesORSeconds.add("0" + i);
			}
			else
			{
				arlMinutesORSeconds.add("" + i);
			}
		}
		
		// Both start and end spinners begin at "00" until a probe sets the end.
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
		
		// Form in the centre, Add and Cancel buttons in the south.
		getContentPane().add(pnl, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		buttonPane.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		// restoreParameters already probes a valid input; this second call then finds the same
		// path in m_sProbedIN and returns early.
		restoreParameters();
		setParameters();
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// Built hidden; the buttons later only hide it again, so the same instance and its field
		// values are reused.
		setVisible(false);
	}
    //--------------------------------------------------------------------------
    // METHODS
    //--------------------------------------------------------------------------   
	public void restoreParameters()
	{
		// IN
		m_txtIN.setText(CL_Parameters.get("CVI_IN"));
		
		// OUT
		m_txtOUT.setText(CL_Parameters.get("CVI_OUT"));
		
		// Falls back to the chooser's default folder plus a sample name; if that file does not
		// exist, setParameters marks the field red and does not probe.
		if(m_txtIN.getText().equals(""))
		{
			m_txtIN.setText(new JFileChooser().getCurrentDirectory() + "/videoToConvert.mp4");
		}
		if(m_txtOUT.getText().equals(""))
		{
			m_txtOUT.setText(new JFileChooser().getCurrentDirectory() + "/imagesConverted/");
		}
		// Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
		// a missing key leaves expert mode off.
		m_chkExpert.setSelected(Boolean.parseBoolean(CL_Parameters.get("CVI_MODE_EXPERT")));
		setParameters();
	}
	/**
	 * Within this dialog it is called from the Add branch only after controls() returns true, so
	 * only checked values are written.
	 */
	public void saveParameters()
	{
		CL_Parameters.set("CVI_MODE_EXPERT",	"" + m_chkExpert.isSelected());
		CL_Parameters.set("CVI_IN", 			m_txtIN.getText());
		CL_Parameters.set("CVI_OUT", 			m_txtOUT.getText());
	}
	
	/**
	 * Colours the input field and, for a valid path not probed before, fills the size, the end
	 * time and the maximum from its codec.
	 */
	private void setParameters()
	{
		boolean ok = true;
		
		m_txtIN.setBackground(Color.white);
		
		// Empty text fails; a path for which CL_File.getExtension returns null fails; otherwise it
		// must exist and be a regular file.
		if(m_txtIN.getText().equals(""))
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}
		else if(CL_File.getExtension(new File(m_txtIN.getText())) != null)
		{
			if(!new File(m_txtIN.getText()).exists())
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
			}
			else if(!new File(m_txtIN.getText()).isFile())
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
			}
		}
		else
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}
		
		// An invalid input path, or the path probed last, returns before the codec is read. Width,
		// height, end time and the maximum then keep their earlier values.
		if(!ok || m_txtIN.getText().equals(m_sProbedIN))
			return;
		// Recorded before the probe, so a path whose probe finds no codec is not read again until
		// its text changes.
		m_sProbedIN = m_txtIN.getText();
		
		// A codec with a null ID leaves every field and the summary label as they were.
		CL_BeanVideoCodec bc = m_controller.getVideoCodecFromFile(new File(m_txtIN.getText()));
		
		if(bc.getID() != null)
		{
			m_txtWidth.setText("" + bc.getWidth());
			m_txtHeight.setText("" + bc.getHeight());
			
			// Reads for example "VIDEO : 1280x720 / 44100 Hz / 2".
			m_lblIN.setText("VIDEO : " + bc.getWidth() + "x" + bc.getHeight() + " / " + bc.getSampleRate() + " Hz / " + bc.getChannels());
			
			// Presets the end to the full duration; the strings from CL_Duration must match
			// spinner entries such as "05".
			m_spiEndHH.setValue(CL_Duration.getHours(bc.getDuration()));
			m_spiEndMM.setValue(CL_Duration.getMinutes(bc.getDuration()));
			m_spiEndSS.setValue(CL_Duration.getSeconds(bc.getDuration()));
			
			// Kept separately so the end spinners can be moved while controls() still knows the
			// real length.
			m_sHH = CL_Duration.getHours(bc.getDuration());
			m_sMM = CL_Duration.getMinutes(bc.getDuration());
			m_sSS = CL_Duration.getSeconds(bc.getDuration());
		}
	}
	
	/**
	 * Every check runs even after one fails, so all wrong fields turn red at once; the result is
	 * true only if none failed.
	 */
	public boolean controls()
	{
		boolean ok = true;
		
		// Resets all colours so that marks from an earlier failed attempt do not remain.
		m_txtIN.setBackground(Color.white);
		m_txtOUT.setBackground(Color.white);
		m_txtWidth.setBackground(Color.white);
		m_txtHeight.setBackground(Color.white);
		((ListEditor) m_spiStartHH.getEditor()).getTextField().setBackground(Color.white);
		((ListEditor) m_spiStartMM.getEditor()).getTextField().setBackground(Color.white);
		((ListEditor) m_spiStartSS.getEditor()).getTextField().setBackground(Color.white);
		((ListEditor) m_spiEndHH.getEditor()).getTextField().setBackground(Color.white);
		((ListEditor) m_spiEndMM.getEditor()).getTextField().setBackground(Color.white);
		((ListEditor) m_spiEndSS.getEditor()).getTextField().setBackground(Color.white);
		
		// IN
		if(m_txtIN.getText().equals(""))
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}
		else if(CL_File.getExtension(new File(m_txtIN.getText())) != null)
		{
			if(!new File(m_txtIN.getText()).exists())
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
			}
			else if(!new File(m_txtIN.getText()).isFile())
			{
				ok = false;
				m_txtIN.setBackground(Color.red);
			}
		}
		else
		{
			ok = false;
			m_txtIN.setBackground(Color.red);
		}
		
		// OUT
		if(m_txtOUT.getText().equals(""))
		{
			ok = false;
			m_txtOUT.setBackground(Color.red);
		}
		else if(!new File(m_txtOUT.getText()).exists())
		{
			ok = false;
			m_txtOUT.setBackground(Color.red);
		}
		else if(!new File(m_txtOUT.getText()).isDirectory())
		{
			ok = false;
			m_txtOUT.setBackground(Color.red);
		}
		
		// WIDTH in Pixels
		if(m_txtWidth.getText().equals(""))
		{
			ok = false;
			m_txtWidth.setBackground(Color.red);
		}
		else
		{
			// Width and height must be at least 1 pixel. Anything but one to nine digits is marked
			// before it reaches parseInt.
			if(!m_txtWidth.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtWidth.getText()) < 1)
			{
				ok = false;
				m_txtWidth.setBackground(Color.red);
			}
		}
		
		// HEIGHT in Pixels
		if(m_txtHeight.getText().equals(""))
		{
			ok = false;
			m_txtHeight.setBackground(Color.red);
		}
		else
		{
			// Nine digits at most is 999,999,999, below Integer.MAX_VALUE 2,147,483,647, so
			// parseInt cannot overflow.
			if(!m_txtHeight.getText().matches("[0-9]{1,9}") || Integer.parseInt(m_txtHeight.getText()) < 1)
			{
				ok = false;
				m_txtHeight.setBackground(Color.red);
			}
		}
		
		// Joins fixed-width two-digit parts as HHMMSS, so integer order is time order: 01:02:03
		// gives 10203, 00:59:59 gives 5959.
		String sStart	= 	m_spiStartHH.getValue() + "" + 
							m_spiStartMM.getValue() + "" + 
							m_spiStartSS.getValue();
		String sEnd		= 	m_spiEndHH.getValue() + "" + 
							m_spiEndMM.getValue() + "" + 
							m_spiEndSS.getValue();
		String sMax = m_sHH + "" + m_sMM + "" + m_sSS;
		
		// The three checks run independently; a start beyond the maximum and a start not before
		// the end both mark the start spinners.
		if(Integer.parseInt(sMax) < Integer.parseInt(sStart))
		{
			ok = false;
			((ListEditor) m_spiStartHH.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiStartMM.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiStartSS.getEditor()).getTextField().setBackground(Color.red);
		}
		if(Integer.parseInt(sMax) < Integer.parseInt(sEnd))
		{
			ok = false;
			((ListEditor) m_spiEndHH.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiEndMM.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiEndSS.getEditor()).getTextField().setBackground(Color.red);
		}
		// Equal times fail too, so the range must cover at least one second: 00:00:10 to 00:00:10
		// gives 10 >= 10.
		if(Integer.parseInt(sStart) >= Integer.parseInt(sEnd))
		{
			ok = false;
			((ListEditor) m_spiStartHH.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiStartMM.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiStartSS.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiEndHH.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiEndMM.getEditor()).getTextField().setBackground(Color.red);
			((ListEditor) m_spiEndSS.getEditor()).getTextField().setBackground(Color.red);
		}
		
		return ok;
	}	
    //--------------------------------------------------------------------------
    // LISTENER
    //-------------------------------------------------------------------------- 		
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == m_btnBrowseIN)
		{
			m_txtIN.setBackground(Color.WHITE);
			
			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();
			
			// Expert mode offers every input format Xuggler reports as installed; otherwise a
			// fixed list of ten extensions is offered.
			if(m_chkExpert.isSelected())
			{
				Iterator<IContainerFormat> itInput = IContainerFormat.getInstalledInputFormats().iterator();
		        while(itInput.hasNext())
		        {
		        	IContainerFormat cf = itInput.next();
		        	
		        	// A short name with commas yields one filter per part: "a,b" gives filters "a"
		        	// and "b", both with the same long name.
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
			
			// Sorted in the reverse of CL_Filter's own ordering before being passed to the pane.
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			
			// The pane opens at the saved CVI_IN path, not at the text currently in the field.
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(	m_this, 
																			new JFileChooser(), 
																			alFiltersIN, 
																			CL_Translations.translateByID(5, CL_Application.m_sLang), 
																			CL_Translations.translateByID(3, CL_Application.m_sLang),
																			new File(CL_Parameters.get("CVI_IN")));
			
			// A null result leaves the field unchanged.
			if(file != null)
			{
				if(file.exists())
				{
					m_txtIN.setText(file.getPath());
					// Written to the parameters at once, before Add, so the path is kept even if
					// the dialog is cancelled.
					CL_Parameters.set("CVI_IN", file.getPath());

					// The new path differs from m_sProbedIN, so this call probes it.
					setParameters();
				}
				else
				{
					m_txtIN.setBackground(Color.RED);
				}
			}
		}
		else if(e.getSource() == m_btnBrowseOUT)
		{
			m_txtOUT.setBackground(Color.WHITE);
			
			setParameters();
			
			// The pane opens at the saved CVI_OUT path.
			File file = CL_OptionSavePane.showSaveDialogDirectory(	m_this, 
																	new JFileChooser(), 
																	CL_Translations.translateByID(6, CL_Application.m_sLang),
																	CL_Translations.translateByID(3, CL_Application.m_sLang),
																	new File(CL_Parameters.get("CVI_OUT")));
			
			if(file != null)
			{
				// Only an existing folder is taken; anything else just marks the field red.
				if(file.exists() && file.isDirectory())
				{
					m_txtOUT.setText(file.getPath());
					CL_Parameters.set("CVI_OUT", file.getPath());
					setParameters();
				}
				else
				{
					m_txtOUT.setBackground(Color.RED);
				}
			}
		}	
		else if(e.getSource() == m_btnAdd)
		{
			if(controls())
			{
				saveParameters();
				
				// A new single-input job: no second input, progress "0%", status 0.
				CL_BeanVideo bs = new CL_BeanVideo();
				
				bs.setMode("V>I");
				bs.setIN1(m_txtIN.getText());
				bs.setIN2("");
				bs.setOUT(m_txtOUT.getText());
				bs.setPourcent("0%");
				bs.setStatus(0);
				
				// Safe to parse here because controls() has limited both fields to one to nine
				// digits.
				bs.setWidth(Integer.parseInt(m_txtWidth.getText()));
				bs.setHeight(Integer.parseInt(m_txtHeight.getText()));
				// The text after "/ ": "01 / 25" has its slash at index 3, so the substring from 5
				// is "25", which gives 25.
				bs.setNumberOfImages(Integer.parseInt(m_spiImages.getValue().toString().substring(m_spiImages.getValue().toString().indexOf("/") + 2)));
				bs.setIsTimeStampChanged(true);
				
				// Integer.parseInt reads the zero-padded spinner strings as decimal, so "08" gives
				// 8.
				bs.setStartHH(Integer.parseInt("" + m_spiStartHH.getValue()));
				bs.setStartMM(Integer.parseInt("" + m_spiStartMM.getValue()));
				bs.setStartSS(Integer.parseInt("" + m_spiStartSS.getValue()));
				
				bs.setEndHH(Integer.parseInt("" + m_spiEndHH.getValue()));
				bs.setEndMM(Integer.parseInt("" + m_spiEndMM.getValue()));
				bs.setEndSS(Integer.parseInt("" + m_spiEndSS.getValue()));
				
				// The record is added, the controller redraws, and the dialog is hidden, not
				// disposed.
				CL_Videos.addRecord(bs);
				
				m_controller.displayAll();
				
				setVisible(false);
			}
		}
		else if(e.getSource() == m_btnCancel)
		{
			// Hides without saving, but paths picked with Browse were already stored in the
			// parameters.
			setVisible(false);
		}
	}
}
