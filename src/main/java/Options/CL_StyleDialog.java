/*
 * Modal dialog that edits the STYLE parameter through a combo of look-and-feel names. The
 * constructor preselects the stored value. OK writes the choice back with CL_Parameters.set, and
 * Cancel puts the combo back on the stored value. Either button hides the dialog, so the same
 * instance can be shown again.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Util.CL_AWT;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * The look and feel, stored as STYLE. CL_Application applies it at the next start.
 */
public class CL_StyleDialog extends JDialog implements ActionListener
	{
	private static final long serialVersionUID = 1L;
	/**
	 * A stored STYLE that is not one of these items leaves the first item selected, because a
	 * non-editable combo ignores setSelectedItem for an unknown value.
	 */
	private JComboBox<String> m_cboStyles = new JComboBox<String> ( new String[] { "Java", "Windows", "Motif", "GTK", "MacOS", "Kunststoff", "Metal" } );
	private JButton m_btnOK = null;
	private JButton m_btnCancel = null;

	public CL_StyleDialog ( )
		{
		setTitle ( CL_Translations.translateByID ( 15, CL_Application.m_sLang ) );
		setModal ( true );
		m_cboStyles.setSelectedItem ( CL_Parameters.get ( "STYLE" ) );
		getContentPane ( ).setLayout ( new FlowLayout ( ) );
		getContentPane ( ).add ( CL_AWT.createLabel ( CL_Translations.translateByID ( 27, CL_Application.m_sLang ) ) );
		getContentPane ( ).add ( m_cboStyles );
		getContentPane ( ).add ( m_btnOK = CL_AWT.createButton120 ( this, "OK" ) );
		getContentPane ( ).add ( m_btnCancel = CL_AWT.createButton120 ( this, CL_Translations.translateByID ( 28, CL_Application.m_sLang ) ) );
		pack ( );
		setLocationRelativeTo ( null );
		}

	public void actionPerformed ( ActionEvent e )
		{
		if ( e.getSource ( ) == m_btnOK )
			{
			CL_Parameters.set ( "STYLE", ( String ) m_cboStyles.getSelectedItem ( ) );
			}
		else if ( e.getSource ( ) == m_btnCancel )
			{
			// Undoes any change made in the combo since the dialog opened, so the next showing
			// starts from the stored value.
			m_cboStyles.setSelectedItem ( CL_Parameters.get ( "STYLE" ) );
			}
		// Reached for both buttons; since the dialog is modal, hiding it returns control to the
		// code that called setVisible(true).
		setVisible ( false );
		}
	}
