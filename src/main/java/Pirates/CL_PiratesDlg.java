/*
 * Builds a small notice window, centred on screen, holding one translated text in
 * CL_Application.m_sLang.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Util.CL_AWT;

import javax.swing.JDialog;

/**
 * The notice shown, not modal, while CL_Application waits before it closes a copy whose TRYS
 * parameter is set.
 */
public class CL_PiratesDlg extends JDialog
	{
	private static final long serialVersionUID = 1L;

	public CL_PiratesDlg ( )
		{
		setTitle ( "VideoConverter" );
		// Not modal, so setVisible returns at once and the caller can carry on with its wait.
		setModal ( false );
		getContentPane ( ).add ( CL_AWT.createLabel ( CL_Translations.translateByID ( 14, CL_Application.m_sLang ) ) );
		pack ( );
		setLocationRelativeTo ( null );
		}
	}
