/*
 * Fills its combo box from LANGUAGES.XML in file order, preselects the code stored as LANG, and
 * shows its label and button in that stored language. Closing the window exits the program, so OK
 * is the only way on: it saves the choice, marks the first start done, disposes the dialog and
 * calls the application's start().
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Util.CL_AWT;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * First start: the user picks the language among XML/LANGUAGES.XML. OK stores it as LANG, ends
 * the first start and starts the application.
 */
public class CL_StartLangDialog extends JDialog implements ActionListener
	{
	private static final long serialVersionUID = 1L;
	private CL_Application m_theApp = null;
	/**
	 * Loaded when the dialog is built; combo box indexes follow this list's order, which
	 * actionPerformed relies on to map the selection back to a code.
	 */
	private ArrayList<CL_BeanLanguage> m_alLanguages = CL_Languages.selectAll ( );
	private JComboBox<String> m_cboLanguages = new JComboBox<String> ( );
	private JButton m_btnOK = null;

	public CL_StartLangDialog ( CL_Application _theApp )
		{
		m_theApp = _theApp;
		setTitle ( "VideoConverter" );
		setModal ( true );
		setDefaultCloseOperation ( JDialog.DO_NOTHING_ON_CLOSE );
		addWindowListener ( new WindowAdapter ( )
			{
			public void windowClosing ( WindowEvent e )
				{
				System.exit ( 0 );
				}
			} );
		for ( CL_BeanLanguage language : m_alLanguages )
			{
			m_cboLanguages.addItem ( language.getName ( ) );
			// Selection goes by display name, so when two languages share a name the first one is
			// selected.
			if ( language.getCode ( ).equals ( CL_Parameters.get ( "LANG" ) ) ) m_cboLanguages.setSelectedItem ( language.getName ( ) );
			}
		getContentPane ( ).setLayout ( new FlowLayout ( ) );
		getContentPane ( ).add ( CL_AWT.createLabel ( CL_Translations.translateByID ( 9, CL_Parameters.get ( "LANG" ) ) ) );
		getContentPane ( ).add ( m_cboLanguages );
		getContentPane ( ).add ( m_btnOK = CL_AWT.createButton120 ( this, CL_Translations.translateByID ( 10, CL_Parameters.get ( "LANG" ) ) ) );
		pack ( );
		setLocationRelativeTo ( null );
		}

	public void actionPerformed ( ActionEvent e )
		{
		if ( e.getSource ( ) == m_btnOK )
			{
			// If LANG matched no code, the first language is still selected, because a JComboBox
			// selects the first item added to it.
			CL_Parameters.set ( "LANG", m_alLanguages.get ( m_cboLanguages.getSelectedIndex ( ) ).getCode ( ) );
			CL_Parameters.set ( "FIRSTSTART", "false" );
			// dispose() runs before start(), so the dialog is closed before the application starts
			// up.
			dispose ( );
			m_theApp.start ( );
			}
		}
	}
