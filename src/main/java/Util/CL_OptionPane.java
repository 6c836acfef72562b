/*
 * Passes straight through to JOptionPane's modal message and confirmation boxes, which block until
 * they are closed.
 */
package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message and confirmation boxes.
 */
public class CL_OptionPane
	{
	public static void showMessageDialog ( Component _parent, Object _message, String _sTitle, int _iMessageType )
		{
		JOptionPane.showMessageDialog ( _parent, _message, _sTitle, _iMessageType );
		}

	/**
	 * The JOptionPane answer (JOptionPane.YES_OPTION = 0).
	 */
	public static int showConfirmDialog ( Component _parent, Object _message, String _sTitle, int _iOptionType )
		{
		// Closing the box without pressing a button gives JOptionPane.CLOSED_OPTION (-1).
		return JOptionPane.showConfirmDialog ( _parent, _message, _sTitle, _iOptionType );
		}
	}
