/*
 * Registration flow. start() either accepts a stored name or shows this modal dialog, and after
 * either path it shows the controller's window. Register sends the typed name and licence to
 * CL_IP2. On OK the pair goes to CL_RegistryUser, today's date is saved encrypted as the BASE
 * parameter and the licence flag is set; otherwise an error text chosen from the server's answer
 * is shown and the dialog stays open. Continue only closes it.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import IP.CL_IP2;

import Util.CL_AWT;
import Util.CL_CryptoAES;
import Util.CL_Dateformat;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shown after the controller is built. Unregistered, it offers the trial (Continue) or registration
 * (Register, checked by the licence server). Either way start() ends by showing the main window.
 */
public class CL_LicenceDialog extends JDialog implements ActionListener
	{
	private static final long serialVersionUID = 1L;
	private CL_Controller m_controller = null;
	private JTextField m_txtName = new JTextField ( 25 );
	private JTextField m_txtLicence = new JTextField ( 25 );
	private JButton m_btnRegister = null;
	private JButton m_btnContinue = null;

	public CL_LicenceDialog ( CL_Controller _controller )
		{
		m_controller = _controller;
		setTitle ( "VideoConverter" );
		setModal ( true );
		// Closing with the window button disposes the dialog just as Continue does, so start()
		// goes on with the licence flag still false.
		setDefaultCloseOperation ( JDialog.DISPOSE_ON_CLOSE );
		JPanel pnl = new JPanel ( new GridBagLayout ( ) );
		GridBagConstraints c = new GridBagConstraints ( );
		c.ipadx = 10;
		c.ipady = 10;
		c.anchor = GridBagConstraints.WEST;
		// Row 0 holds the heading across both columns; rows 1 and 2 pair a label in column 0 with
		// its field in column 1; row 3 centres the buttons across both columns.
		c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
		pnl.add ( CL_AWT.createLabel ( translate ( 16 ) ), c );
		c.gridwidth = 1;
		c.gridx = 0; c.gridy = 1;
		pnl.add ( CL_AWT.createLabel ( translate ( 17 ) ), c );
		c.gridx = 1;
		pnl.add ( m_txtName, c );
		c.gridx = 0; c.gridy = 2;
		pnl.add ( CL_AWT.createLabel ( translate ( 18 ) ), c );
		c.gridx = 1;
		pnl.add ( m_txtLicence, c );
		JPanel pnlButtons = new JPanel ( new FlowLayout ( ) );
		pnlButtons.add ( m_btnRegister = CL_AWT.createButton120 ( this, translate ( 19 ) ) );
		pnlButtons.add ( m_btnContinue = CL_AWT.createButton120 ( this, translate ( 20 ) ) );
		c.gridx = 0; c.gridy = 3; c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		pnl.add ( pnlButtons, c );
		getContentPane ( ).add ( pnl );
		pack ( );
		setLocationRelativeTo ( null );
		}

	/**
	 * Texts are looked up in CL_Application.m_sLang when the dialog is built.
	 */
	private static String translate ( int _iID )
		{
		return CL_Translations.translateByID ( _iID, CL_Application.m_sLang );
		}

	public void start ( )
		{
		if ( ! CL_RegistryUser.getName ( ).equals ( "" ) )
			{
			// A name is stored only after the licence server's OK, and CL_Application.initialize()
			// has checked it again (with the server, within a day of the last OK or within 30 days
			// offline).
			CL_RegistryUser.isLicenceOK = true;
			}
		else
			{
			// modal: returns once registered, on Continue or when closed
			setVisible ( true );
			}
		m_controller.setVisible ( true );
		}

	public void actionPerformed ( ActionEvent e )
		{
		if ( e.getSource ( ) == m_btnRegister )
			{
			CL_IP2.verify ( m_txtName.getText ( ), m_txtLicence.getText ( ) );
			if ( CL_IP2.isOK ( ) )
				{
				CL_RegistryUser.setKEYS ( m_txtName.getText ( ), m_txtLicence.getText ( ) );
				// BASE holds today's date, formatted by CL_Dateformat.getyyyyMMdd and encrypted
				// with CL_CryptoAES.
				CL_Parameters.set ( "BASE", CL_CryptoAES.encrypt ( CL_Dateformat.getyyyyMMdd ( ).format ( new Date ( ) ) ) );
				CL_RegistryUser.isLicenceOK = true;
				JOptionPane.showMessageDialog ( this, CL_AWT.createLabel ( translate ( 22 ) ), "VideoConverter", JOptionPane.INFORMATION_MESSAGE );
				// dispose() ends the modal setVisible(true) in start(), which then shows the main
				// window.
				dispose ( );
				}
			else
				{
				// Chooses the message: 23 with no answer, 25 for EXPIRED, 26 for DEPRECATED, and
				// 24 for NOTOK or any other text. An empty reply counts as connected but matches
				// nothing, so it shows 24.
				int iID = 24;
				if ( CL_IP2.isNotConnected ( ) ) iID = 23;
				else if ( CL_IP2.isExpired ( ) ) iID = 25;
				else if ( CL_IP2.isDeprecated ( ) ) iID = 26;
				JOptionPane.showMessageDialog ( this, CL_AWT.createLabel ( translate ( iID ) ), "VideoConverter", JOptionPane.ERROR_MESSAGE );
				}
			}
		else if ( e.getSource ( ) == m_btnContinue )
			{
			dispose ( );
			}
		}
	}
