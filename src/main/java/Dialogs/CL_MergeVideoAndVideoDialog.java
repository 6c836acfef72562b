/*
 * Dialog that collects two input media files and one output path, checks that both inputs share
 * the same audio format (sample rate and channels) and picture size, and queues a "V+V" job.
 * Leaving a text field and picking a file with a browse button both call setParameters, which
 * validates the inputs, probes them through the controller, and updates the summary labels, the
 * match icons, the panel border and the match flags. The add button calls controls, which
 * re-checks the three paths and reads those stored flags. It then saves the paths, builds a
 * CL_BeanVideo, adds it to CL_Videos and hides the dialog. Paths persist under "MVV_" keys in
 * CL_Parameters, and the dialog is built hidden.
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
 * One instance is reused between openings: add and cancel only hide it, so fields and probe
 * results survive until the next setParameters call.
 */
public class CL_MergeVideoAndVideoDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7821497888177722419L;

	private CL_Controller m_controller = null;
	/**
	 * Used as the parent component for the file choosers and the overwrite confirmation.
	 */
	private CL_MergeVideoAndVideoDialog m_this = null;

	private JButton m_btnAdd = null;
	private JButton m_btnCancel = null;
	
	private JTextField m_txtIN1 = null;
	private JTextField m_txtIN2 = null;
	private JLabel m_lblIN1 = null;
	private JLabel m_lblIN2 = null;
	private JButton m_btnBrowseIN1 = null;
	private JButton m_btnBrowseIN2 = null;

	private JTextField m_txtOUT = null;
	private JButton m_btnBrowseOUT = null;
	
	private JCheckBox m_chkExpert = null;
	private JCheckBox m_chkImagesOnly = null;

	/**
	 * Set by setParameters from the first input's probe and copied into the job bean on add; the
	 * match flags gate controls().
	 */
	private boolean m_isVideoMatch = false;
	private int m_iWidth = 0;

	private int m_iHeight = 0;
	private boolean m_isAudioMatch = false;
	private int m_iSampleRate = 0;
	private int m_iChannels = 0;
	
	/**
	 * The left edge of this panel's matte border is five pixels wide and shows the overall result:
	 * green only when both audio and video match, red otherwise.
	 */
	private JPanel m_pnlMatch = null;
	private JLabel m_lblMatchAudio = null;
	private JLabel m_lblMatchVideo = null;
	private JLabel m_lblIconAudio = null;
	private JLabel m_lblIconVideo = null;	
	

	/**
	 * Builds a GridBagLayout form in rows: input 1 with its summary label, input 2 with its
	 * summary label, the match panel, the output path, then the options heading and two check
	 * boxes. Add and cancel buttons sit below the form.
	 */
	public CL_MergeVideoAndVideoDialog(CL_Controller _controller)
	{
		super();
		this.setFont( CL_AWT.getFont(FONT_ARIAL_PLAIN_14) );
		this.setTitle("VIDEO + VIDEO (V+V)");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		this.m_controller = _controller;
		this.m_this = this;

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE; 
		c.ipadx = 10; 
		c.ipady = 10;
		c.gridx = 0; c.gridy = 0; pnl.add( CL_AWT.createLabel120( CL_Translations.translateByID(7,CL_Application.m_sLang) ), c );
		c.gridx = 1; c.gridy = 0; pnl.add( m_txtIN1       = CL_AWT.createTextField500(), c );
		// Leaving the field re-validates and re-probes both inputs, so typed paths update the
		// labels and flags without a browse.
		m_txtIN1.addFocusListener( new FocusListener()
				{
					@Override
					public void focusGained(FocusEvent e) {}
					@Override
					public void focusLost(FocusEvent e) { setParameters(); }
				});		
		c.gridx = 2; c.gridy = 0; pnl.add( m_btnBrowseIN1 = CL_AWT.createButton120( this, CL_Translations.translateByID(3,CL_Application.m_sLang) ), c );
		// Starts as "..." in red and is replaced by the probe summary once the file is read
		// successfully.
		c.gridx = 1; c.gridy = 1; pnl.add( m_lblIN1 = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..." ), c );
		
		c.gridx = 0; c.gridy = 2; pnl.add(CL_AWT.createLabel120( CL_Translations.translateByID(7,CL_Application.m_sLang) ), c );
		c.gridx = 1; c.gridy = 2; pnl.add( m_txtIN2       = CL_AWT.createTextField500(), c );
		m_txtIN2.addFocusListener( new FocusListener()
				{
					@Override
					public void focusGained(FocusEvent e) {}
					@Override
					public void focusLost(FocusEvent e) { setParameters(); }
				});		
		c.gridx = 2; c.gridy = 2; pnl.add( m_btnBrowseIN2 = CL_AWT.createButton120( this, CL_Translations.translateByID(3,CL_Application.m_sLang) ), c );
		c.gridx = 1; c.gridy = 3; pnl.add( m_lblIN2 = CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.RED, 500, 23, "..." ), c );
		
		m_pnlMatch = new JPanel();
		m_pnlMatch.setBorder( BorderFactory.createMatteBorder( 1, 5, 1, 1, Color.RED ) );
		m_pnlMatch.setLayout( new GridBagLayout() );		
		GridBagConstraints cm = new GridBagConstraints();
		cm.fill = GridBagConstraints.NONE; 
		cm.anchor = GridBagConstraints.LINE_START; 
		cm.ipadx = 10;
		cm.ipady = 10;
		cm.gridx = 0; cm.gridy = 0;
		m_lblIconAudio = new JLabel();
		m_lblIconAudio.setPreferredSize( new Dimension(50, 50) );
		m_lblIconAudio.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_notok.png" ) );		
		m_pnlMatch.add( m_lblIconAudio, cm );
		cm.gridx = 1; cm.gridy = 0; m_pnlMatch.add( m_lblMatchAudio = CL_AWT.createLabelB("MATCH AUDIO"), cm );
		m_lblMatchAudio.setForeground( Color.RED );
		// A wide blank label that spaces the audio indicator apart from the video indicator.
		cm.gridx = 2; cm.gridy = 0; m_pnlMatch.add( new JLabel("                            "), cm );
		cm.gridx = 3; cm.gridy = 0;
		m_lblIconVideo = new JLabel();
		m_lblIconVideo.setPreferredSize( new Dimension(50, 50) );
		m_lblIconVideo.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_notok.png" ) );		
		m_pnlMatch.add( m_lblIconVideo, cm );
		cm.gridx = 4; cm.gridy = 0; m_pnlMatch.add( m_lblMatchVideo = CL_AWT.createLabelB("MATCH VIDEO"), cm );
		m_lblMatchVideo.setForeground( Color.RED );
		
		c.gridx = 1; c.gridy = 4; c.anchor = GridBagConstraints.LINE_START; pnl.add( m_pnlMatch, c  );
		
		c.gridx = 0; c.gridy = 5; pnl.add( new JLabel(" ") , c  );

		c.gridx = 0; c.gridy = 6; pnl.add( CL_AWT.createLabel120( CL_Translations.translateByID(8,CL_Application.m_sLang) ), c );
		c.gridx = 1; c.gridy = 6; pnl.add( m_txtOUT       = CL_AWT.createTextField500(), c );
		// setParameters only colours the two input fields, so the output field is reset to white
		// here and marked red afterwards if it is left empty.
		m_txtOUT.addFocusListener( new FocusListener()
				{
					@Override
					public void focusGained(FocusEvent e) {}
					@Override
					public void focusLost(FocusEvent e) 
					{ 				
						m_txtOUT.setBackground( Color.WHITE );
						setParameters();
						if(m_txtOUT.getText().equals("")) m_txtOUT.setBackground( Color.RED );
					}
				});		
		c.gridx = 2; c.gridy = 6; pnl.add( m_btnBrowseOUT = CL_AWT.createButton120( this, CL_Translations.translateByID(3,CL_Application.m_sLang) ), c );
		
		c.gridx = 0; c.gridy = 7; pnl.add( new JLabel(" ") , c );		
	
		c.gridx = 0; c.gridy = 8; pnl.add( CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.MAGENTA, 120, 30, CL_Translations.translateByID(64,CL_Application.m_sLang) ), c );
		// The constraint object is reused, so gridwidth 2 and LINE_START also apply to the rows
		// added after this one.
		c.gridx = 0; c.gridy = 9; c.gridwidth = 2; c.anchor = GridBagConstraints.LINE_START; pnl.add( m_chkExpert = CL_AWT.createCheckBox( CL_Translations.translateByID(65,CL_Application.m_sLang) ), c );
		c.gridx = 0; c.gridy = 10; pnl.add( m_chkImagesOnly = CL_AWT.createCheckBox( CL_Translations.translateByID(94, CL_Application.m_sLang) ), c );
		c.gridx = 0; c.gridy = 11; pnl.add( new JLabel(" ") , c );
		
		this.getContentPane().add(pnl, BorderLayout.CENTER);
		
		JPanel buttonPane = new JPanel();
		buttonPane.add( m_btnAdd       = CL_AWT.createButton120( this, CL_Translations.translateByID(12,CL_Application.m_sLang) ) );
		buttonPane.add( m_btnCancel    = CL_AWT.createButton120( this, CL_Translations.translateByID(11,CL_Application.m_sLang) ) );
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// restoreParameters already ends with setParameters, so both inputs are probed twice while
		// the dialog is built.
		restoreParameters();
		setParameters();
		
		this.pack();
		this.setResizable (false);
		this.setLocationRelativeTo(null);
		// The caller is responsible for showing the dialog.
		this.setVisible(false);
	}


	/**
	 * Loads the last used paths. Each empty value falls back to the file chooser's default
	 * directory plus a fixed file name, so the fields never start blank.
	 */
	public void restoreParameters()
	{
		m_txtIN1.setText( CL_Parameters.get( "MVV_IN1" ) );
		m_txtIN2.setText( CL_Parameters.get( "MVV_IN2" ) );
		m_txtOUT.setText( CL_Parameters.get( "MVV_OUT" ) );
		if(m_txtIN1.getText().equals(""))  m_txtIN1.setText(  new JFileChooser().getCurrentDirectory() + "/audioToAdd1.mp4" );
		if(m_txtIN2.getText().equals(""))  m_txtIN2.setText(  new JFileChooser().getCurrentDirectory() + "/audioToAdd2.mp4" );
		if(m_txtOUT.getText().equals(""))  m_txtOUT.setText( new JFileChooser().getCurrentDirectory() + "/audioAdded.mp4" );
		// parseBoolean yields false for anything other than "true" (case ignored), including a
		// missing value. Only the expert box is restored; the images-only box keeps the state
		// createCheckBox gives it.
		m_chkExpert.setSelected( Boolean.parseBoolean( CL_Parameters.get( "MVV_MODE_EXPERT" )) );
		
		setParameters();
	}


	/**
	 * Stores the expert flag as the string "true" or "false", the form restoreParameters parses
	 * back. The images-only box is not persisted.
	 */
	public void saveParameters()
	{
		CL_Parameters.set( "MVV_MODE_EXPERT", m_chkExpert.isSelected() + "" );
		
		CL_Parameters.set( "MVV_IN1", m_txtIN1.getText() );
		CL_Parameters.set( "MVV_IN2", m_txtIN2.getText() );
		CL_Parameters.set( "MVV_OUT", m_txtOUT.getText() );
	}

	
	/**
	 * Validates input 1, probes it, then validates and probes input 2, and derives the match
	 * state. An input passes when its text is non-empty, CL_File.getExtension returns non-null,
	 * and the path exists as a regular file.
	 */
	private void setParameters()
	{
		boolean ok = true;

		m_txtIN1.setBackground( Color.white );
		m_txtIN2.setBackground( Color.white );
		
		if( m_txtIN1.getText().equals("") ) { ok = false; m_txtIN1.setBackground( Color.red ); }
		else if( CL_File.getExtension(new File( m_txtIN1.getText() )) != null )
		{						
			if( new File( m_txtIN1.getText() ).exists() == false ) { ok = false; m_txtIN1.setBackground( Color.red ); }
			else if( new File( m_txtIN1.getText() ).isFile() == false ) { ok = false; m_txtIN1.setBackground( Color.red ); }
		}			
		else { ok = false; m_txtIN1.setBackground( Color.red ); }
		// On an invalid first input, input 2 is neither checked nor probed. The summary labels,
		// icons and match flags keep the values from the previous call.
		if(ok == false)
		{
			return;
		}
		
		// Width, height, sample rate and channels for the job come from the first input only. They
		// are updated only when the probe returns a non-null ID, so a failed probe leaves the
		// earlier values in place.
		CL_BeanVideoCodec bc1 = m_controller.getVideoCodecFromFile( new File(m_txtIN1.getText()) );
		if( bc1.getID() != null ) 
		{
			m_iWidth = bc1.getWidth();
			m_iHeight= bc1.getHeight();
			m_iSampleRate  = bc1.getSampleRate();
			m_iChannels    = bc1.getChannels();
			// For example, a 1280x720 file at 44100 Hz with 2 channels shows "VIDEO : 1280x720 /
			// 44100 Hz / 2".
			m_lblIN1.setText("VIDEO : "+ bc1.getWidth() + "x" + bc1.getHeight() + " / " + bc1.getSampleRate() +" Hz / "+ bc1.getChannels() );
		}
		
		if( m_txtIN2.getText().equals("") ) { ok = false; m_txtIN2.setBackground( Color.red ); }
		else if( CL_File.getExtension(new File( m_txtIN2.getText() )) != null )
		{						
			if( new File( m_txtIN2.getText() ).exists() == false ) { ok = false; m_txtIN2.setBackground( Color.red ); }
			else if( new File( m_txtIN2.getText() ).isFile() == false ) { ok = false; m_txtIN2.setBackground( Color.red ); }
		}			
		else { ok = false; m_txtIN2.setBackground( Color.red ); }
		// Reached only if input 1 was valid. A bad second input returns here with the match state
		// unchanged from the earlier call.
		if(ok == false)
		{
			return;
		}
		
		CL_BeanVideoCodec bc2 = m_controller.getVideoCodecFromFile( new File(m_txtIN2.getText()) );
		if( bc1.getID() != null && bc2.getID() != null ) 
		{
			m_lblIN2.setText("VIDEO : "+ bc2.getWidth() + "x" + bc2.getHeight() + " / " + bc2.getSampleRate() +" Hz / "+ bc2.getChannels() );
			
			// Matching is decided only when both probes returned an ID. If either failed, the
			// flags are cleared below.
			if( bc1.getID() != null )
			{
				// Audio matches only when both sample rate and channel count are equal. For
				// example, 44100/2 against 48000/2 fails on the rate alone.
				if( bc1.getSampleRate() == bc2.getSampleRate() && bc1.getChannels() == bc2.getChannels() )
				{
					m_lblIconAudio.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_ok.png" ) );
					m_lblMatchAudio.setForeground( Color.GREEN );
					// The border is set again by the video check below, which keeps it green only
					// when the audio matches too.
					m_pnlMatch.setBorder( BorderFactory.createMatteBorder( 1, 5, 1, 1, Color.GREEN ) );
					m_isAudioMatch = true;
				}
				else 
				{
					m_lblIconAudio.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_notok.png" ) );
					m_lblMatchAudio.setForeground( Color.RED );
					m_pnlMatch.setBorder( BorderFactory.createMatteBorder( 1, 5, 1, 1, Color.RED ) );
					m_isAudioMatch = false;
				}
				// Picture size must match exactly in both dimensions. For example, 1280x720
				// against 1280x721 counts as a mismatch.
				if( bc1.getWidth() == bc2.getWidth() && bc1.getHeight() == bc2.getHeight() )
				{
					m_lblIconVideo.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_ok.png" ) );
					m_lblMatchVideo.setForeground( Color.GREEN );
					m_pnlMatch.setBorder( BorderFactory.createMatteBorder( 1, 5, 1, 1, m_isAudioMatch ? Color.GREEN : Color.RED ) );
					m_isVideoMatch = true;
				}
				else 
				{
					m_lblIconVideo.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_notok.png" ) );
					m_lblMatchVideo.setForeground( Color.RED );
					m_pnlMatch.setBorder( BorderFactory.createMatteBorder( 1, 5, 1, 1, Color.RED ) );
					m_isVideoMatch = false;
				}			
			}
		}
		else
		{
			m_lblIconAudio.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_notok.png" ) );
			m_lblMatchAudio.setForeground( Color.RED );
			m_lblIconVideo.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/match_notok.png" ) );
			m_lblMatchVideo.setForeground( Color.RED );
			m_pnlMatch.setBorder( BorderFactory.createMatteBorder( 1, 5, 1, 1, Color.RED ) );
			m_isAudioMatch = false;
			m_isVideoMatch = false;
		}
	}
	

	/**
	 * Final check before a job is queued. It marks each bad field red and returns false if any
	 * field fails or if either match flag is false. All three fields are checked, so every bad
	 * field is highlighted at once.
	 */
	public boolean controls()
	{
		boolean ok = true;
		
		m_txtIN1.setBackground( Color.white );
		m_txtIN2.setBackground( Color.white );
		m_txtOUT.setBackground( Color.white );
		
		if( m_txtIN1.getText().equals("") ) { ok = false; m_txtIN1.setBackground( Color.red ); }
		else if( CL_File.getExtension(new File( m_txtIN1.getText() )) != null )
		{						
			if( new File( m_txtIN1.getText() ).exists() == false ) { ok = false; m_txtIN1.setBackground( Color.red ); }
			else if( new File( m_txtIN1.getText() ).isFile() == false ) { ok = false; m_txtIN1.setBackground( Color.red ); }
		}			
		else { ok = false; m_txtIN1.setBackground( Color.red ); }

		if( m_txtIN2.getText().equals("") ) { ok = false; m_txtIN2.setBackground( Color.red ); }
		else if( CL_File.getExtension(new File( m_txtIN2.getText() )) != null )
		{						
			if( new File( m_txtIN2.getText() ).exists() == false ) { ok = false; m_txtIN2.setBackground( Color.red ); }
			else if( new File( m_txtIN2.getText() ).isFile() == false ) { ok = false; m_txtIN2.setBackground( Color.red ); }
		}			
		else { ok = false; m_txtIN2.setBackground( Color.red ); }
		
		if( m_txtOUT.getText().equals("") ) { ok = false; m_txtOUT.setBackground( Color.red ); }
		else if( CL_File.getExtension(new File( m_txtOUT.getText() )) != null )
		{						
			// getAbsoluteFile is needed so that a bare name such as "out.mp4" gets a parent, the
			// working directory, instead of a null parent. The output file itself may or may not
			// exist yet.
			if( new File( m_txtOUT.getText() ).getAbsoluteFile().getParentFile().exists() == false ) { ok = false; m_txtOUT.setBackground( Color.red ); }
		}			
		else { ok = false; m_txtOUT.setBackground( Color.red ); }
		
		// The flags are not recomputed here; they reflect the most recent setParameters run.
		if( m_isAudioMatch == false || m_isVideoMatch == false ) ok = false;
		
		return ok;
	}


	/**
	 * Dispatches on the event source. There are three browse buttons, add and cancel; any other
	 * source does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if( e.getSource() == this.m_btnBrowseIN1 )
		{			
			this.m_txtIN1.setBackground( Color.WHITE );
			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();
			// In expert mode each installed input container format becomes a filter. A short name
			// holding several comma-separated names, such as "x,y", yields one filter per name,
			// each with the same long description.
			if( m_chkExpert.isSelected() == true )
			{
		        for( IContainerFormat cf : IContainerFormat.getInstalledInputFormats() )
		        {
		          if( cf.getInputFormatShortName().contains(",") ) 
		          {
			          for( String s : cf.getInputFormatShortName().split(",") )
			          {
			        	  alFiltersIN.add(new CL_Filter( s, s +" - "+ cf.getInputFormatLongName() ));
			          }
		          }
		          else alFiltersIN.add(new CL_Filter( cf.getInputFormatShortName(), cf.getInputFormatShortName() +" - "+ cf.getInputFormatLongName() ));
		        }    			
			}
			else
			{
				alFiltersIN.add(new CL_Filter("3gp","3gp - Video Format 3GP"));
				alFiltersIN.add(new CL_Filter("avi","avi - Video Format AVI"));
				alFiltersIN.add(new CL_Filter("flv","flv - Video Format FLV"));
				alFiltersIN.add(new CL_Filter("mp3","mp3 - Audio Format MP3"));
				alFiltersIN.add(new CL_Filter("mp4","mp4 - Video Format MP4"));
				alFiltersIN.add(new CL_Filter("mov","mov - Video Format MOV"));
				alFiltersIN.add(new CL_Filter("mpg","mpg - Video Format MPG"));
	    	    alFiltersIN.add(new CL_Filter("wav","wav - Audio Format WAVE"));
	    	    alFiltersIN.add(new CL_Filter("wma","wma - Audio Format WMA"));
				alFiltersIN.add(new CL_Filter("wmv","wmv - Video Format WMV"));
			}
			// Uses CL_Filter's natural ordering, reversed. The chooser opens at the stored
			// "MVV_IN1" value rather than at the text currently in the field.
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this, 
					new JFileChooser(), 
					alFiltersIN, 
					CL_Translations.translateByID(5,CL_Application.m_sLang), 
					CL_Translations.translateByID(3,CL_Application.m_sLang), 
					new File(CL_Parameters.get( "MVV_IN1" )) );
			// A null result means the chooser was cancelled, and nothing changes. A chosen path
			// that does not exist only turns the field red.
			if( file != null ) 	
				if(file.exists() == true)
				{
					this.m_txtIN1.setText( file.getPath() );
					// Stored at once, so the next browse starts from this file even if the dialog
					// is later cancelled.
					CL_Parameters.set( "MVV_IN1", file.getPath() );
					setParameters();
				}
				else
				{
					this.m_txtIN1.setBackground( Color.RED ); 
				}
		}
		else if( e.getSource() == this.m_btnBrowseIN2 )
		{			
			// Same flow as the first input, using the second field and the "MVV_IN2" key.
			this.m_txtIN2.setBackground( Color.WHITE );
			ArrayList<CL_Filter> alFiltersIN = new ArrayList<CL_Filter>();
			if( m_chkExpert.isSelected() == true )
			{
		        for( IContainerFormat cf : IContainerFormat.getInstalledInputFormats() )
		        {
		          if( cf.getInputFormatShortName().contains(",") ) 
		          {
			          for( String s : cf.getInputFormatShortName().split(",") )
			          {
			        	  alFiltersIN.add(new CL_Filter( s, s +" - "+ cf.getInputFormatLongName() ));
			          }
		          }
		          else alFiltersIN.add(new CL_Filter( cf.getInputFormatShortName(), cf.getInputFormatShortName() +" - "+ cf.getInputFormatLongName() ));
		        }    			
			}
			else
			{
				alFiltersIN.add(new CL_Filter("3gp","3gp - Video Format 3GP"));
				alFiltersIN.add(new CL_Filter("avi","avi - Video Format AVI"));
				alFiltersIN.add(new CL_Filter("flv","flv - Video Format FLV"));
				alFiltersIN.add(new CL_Filter("mp3","mp3 - Audio Format MP3"));
				alFiltersIN.add(new CL_Filter("mp4","mp4 - Video Format MP4"));
				alFiltersIN.add(new CL_Filter("mov","mov - Video Format MOV"));
				alFiltersIN.add(new CL_Filter("mpg","mpg - Video Format MPG"));
				alFiltersIN.add(new CL_Filter("wav","wav - Audio Format WAVE"));
				alFiltersIN.add(new CL_Filter("wma","wma - Audio Format WMA"));
				alFiltersIN.add(new CL_Filter("wmv","wmv - Video Format WMV"));
			}
			Collections.sort(alFiltersIN, Collections.reverseOrder());
			File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_this, 
					new JFileChooser(), 
					alFiltersIN, 
					CL_Translations.translateByID(5,CL_Application.m_sLang), 
					CL_Translations.translateByID(3,CL_Application.m_sLang), 
					new File(CL_Parameters.get( "MVV_IN2" )) );
			if( file != null ) 	
				if(file.exists() == true)
				{
					this.m_txtIN2.setText( file.getPath() );
					CL_Parameters.set( "MVV_IN2", file.getPath() );
					setParameters();
				}
				else
				{
					this.m_txtIN2.setBackground( Color.RED ); 
				}
		}
		else if( e.getSource() == this.m_btnBrowseOUT )
		{			
			this.m_txtOUT.setBackground( Color.WHITE );
			// Refreshes the input state before the output is chosen. This also clears the output
			// field's red background set earlier.
			setParameters();
			ArrayList<CL_Filter> alFiltersOUT = new ArrayList<CL_Filter>();
			if( m_chkExpert.isSelected() == true )
			{
		        // In expert mode every installed output format becomes a filter.
		        for( IContainerFormat cf : IContainerFormat.getInstalledOutputFormats() )
		        {
		          if( cf.getOutputFormatShortName().contains(",") ) 
		          {
			          for( String s : cf.getOutputFormatShortName().split(",") )
			          {
			        	  alFiltersOUT.add(new CL_Filter( s, s +" - "+ cf.getOutputFormatLongName() ));
			          }
		          }
		          else alFiltersOUT.add(new CL_Filter( cf.getOutputFormatShortName(), cf.getOutputFormatShortName() +" - "+ cf.getOutputFormatLongName() ));
		        }        				
			}
			else
			{
				// The fixed list contains the same ten extensions as the input list, in a
				// different order, so after the sort both lists show them in the same order.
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
			// Sorting brings equal extensions side by side, which is needed for the deduplication
			// below. The loop walks downward so that removing an entry never shifts an index not
			// yet visited.
			Collections.sort(alFiltersOUT, Collections.reverseOrder());
			// drop adjacent filters with the same extension after sorting
			for(int i=alFiltersOUT.size()-1;i>0; i--) if(alFiltersOUT.get(i).getFilter().equals(alFiltersOUT.get(i-1).getFilter())) alFiltersOUT.remove(i);
			// The chooser may return either a file or a directory, and it starts at the stored
			// "MVV_OUT" path.
			File file = CL_OptionSavePane.showSaveDialogFileOrDirectoryWithFilters(m_this, 
					new JFileChooser(), 
					alFiltersOUT, 
					CL_Translations.translateByID(6,CL_Application.m_sLang),
					CL_Translations.translateByID(3,CL_Application.m_sLang), 
					new File(CL_Parameters.get( "MVV_OUT" )) );
			if( file != null )
			{	
				// Only an existing regular file triggers the overwrite confirmation. A new name or
				// a directory is accepted directly in the branch below.
				if( file.exists() == true && file.isFile() == true )
				{	
					int n = CL_OptionPane.showConfirmDialog(m_this,
							CL_AWT.createLabel( CL_Translations.translateByID(1,CL_Application.m_sLang) +" ("+ file.getName() +")" ),
							"VideoConverter", 
							JOptionPane.YES_NO_OPTION);
					if( n == JOptionPane.YES_OPTION )
					{
						this.m_txtOUT.setText( file.getPath() );
						CL_Parameters.set( "MVV_OUT", file.getPath() );
						setParameters();
					}
					else 
					{
						// Declining the overwrite leaves the previous path in the field, marks it
						// red and stores nothing.
						this.m_txtOUT.setBackground( Color.RED ); 
						return;
					}
				}
				else
				{	
					this.m_txtOUT.setText( file.getPath() );
					CL_Parameters.set( "MVV_OUT", file.getPath() );
					setParameters();
				}		
			}
		}
		else if( e.getSource() == m_btnAdd )
		{
			// Nothing is queued unless controls() passes. A failed check leaves the dialog open
			// with the bad fields highlighted.
			if( controls() == true ) 
			{	
				// Persists the three paths and the expert flag only once validation has succeeded.
				saveParameters();
				
				CL_BeanVideo bs = new CL_BeanVideo();
				bs.setMode( "V+V" );
				bs.setIN1( m_txtIN1.getText() );
				bs.setIN2( m_txtIN2.getText() );
				bs.setOUT( m_txtOUT.getText() );
				// A new job starts at "0%" with status 0 and an unchanged timestamp flag.
				bs.setPourcent( "0%" );
				bs.setStatus( 0 );
				// These values come from the first input's last successful probe, stored by
				// setParameters.
				bs.setWidth( m_iWidth );
				bs.setHeight( m_iHeight );
				bs.setIsImagesOnly( m_chkImagesOnly.isSelected() );
				bs.setSampleRate( m_iSampleRate );
				bs.setChannels( m_iChannels );
				bs.setIsTimeStampChanged( false );
				// The job spans both inputs end to end. It starts at zero, and its end is the sum
				// of both durations, split by CL_Duration into hour, minute and second strings
				// that are parsed back to ints.
				long lDuration1      = m_controller.getDurationFromFile( new File( m_txtIN1.getText() ) );
				long lDuration2      = m_controller.getDurationFromFile( new File( m_txtIN2.getText() ) );
				bs.setStartHH( 0 );
				bs.setStartMM( 0 );
				bs.setStartSS( 0 );
				bs.setEndHH( Integer.parseInt( CL_Duration.getHours( lDuration1+lDuration2 ) ) );
				bs.setEndMM( Integer.parseInt( CL_Duration.getMinutes( lDuration1+lDuration2 ) ) );
				bs.setEndSS( Integer.parseInt( CL_Duration.getSeconds( lDuration1+lDuration2 ) ) );
				// The record is added first, then the controller redraws its views so the new job
				// appears, and finally the dialog is hidden.
				CL_Videos.addRecord( bs );	
				m_controller.displayAll();
				setVisible( false );
			}
		}
		else if( e.getSource() == this.m_btnCancel )
		{			
			// Hides without saving. Edits typed into the fields stay on screen but are not
			// persisted, although paths chosen through browse were already stored when picked.
			this.setVisible( false );
		}
	}
}
