/*
 * A modal dialog built once in the constructor and refreshed by initialize() with texts in
 * CL_Application.m_sLang, so a language change shows the next time it opens. OK only hides the
 * dialog, so the same instance can be shown again.
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Util.CL_AWT;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Software, version and the registered name (or the trial state). initialize() fills it before
 * each showing.
 */
public class CL_AboutDialog extends JDialog implements CL_Constants, ActionListener
	{
	private static final long serialVersionUID = 1L;
	private JLabel m_lblSoftware = CL_AWT.createLabel ( SOFTWARE );
	private JLabel m_lblVersion = CL_AWT.createLabel ( VERSION );
	private JLabel m_lblUser = CL_AWT.createLabel ( "" );
	private JButton m_btnOK = null;

	public CL_AboutDialog ( )
		{
		setModal ( true );
		// Only the software name gets the larger bold font; the other labels keep the font CL_AWT
		// gave them.
		m_lblSoftware.setFont ( CL_AWT.getFont ( FONT_ARIAL_BOLD_20 ) );
		// One column with any number of rows and 10-pixel gaps, so each label and the button row
		// get the same height.
		JPanel pnl = new JPanel ( new GridLayout ( 0, 1, 10, 10 ) );
		pnl.setBorder ( BorderFactory.createEmptyBorder ( 10, 20, 10, 20 ) );
		pnl.add ( m_lblSoftware );
		pnl.add ( m_lblVersion );
		pnl.add ( m_lblUser );
		JPanel pnlButtons = new JPanel ( new FlowLayout ( ) );
		pnlButtons.add ( m_btnOK = CL_AWT.createButton120 ( this, "OK" ) );
		pnl.add ( pnlButtons );
		getContentPane ( ).add ( pnl );
		}

	public void initialize ( )
		{
		setTitle ( CL_Translations.translateByID ( 13, CL_Application.m_sLang ) );
		m_lblSoftware.setText ( SOFTWARE );
		m_lblVersion.setText ( CL_Translations.translateByID ( 29, CL_Application.m_sLang ) + " " + VERSION );
		String sName = CL_RegistryUser.getName ( );
		// An empty stored name selects text 31; otherwise text 30 is shown followed by the name.
		if ( sName.equals ( "" ) ) m_lblUser.setText ( CL_Translations.translateByID ( 31, CL_Application.m_sLang ) );
		else m_lblUser.setText ( CL_Translations.translateByID ( 30, CL_Application.m_sLang ) + " " + sName );
		// pack() runs after the texts are set, so the size fits the current language's longest
		// line; the dialog is then centred on the screen.
		pack ( );
		setLocationRelativeTo ( null );
		}

	public void actionPerformed ( ActionEvent e )
		{
		if ( e.getSource ( ) == m_btnOK ) setVisible ( false );
		}
	}
