/*
 * Builds labels, text fields, combos and buttons from a font, colour and size given by the caller.
 * Each font still passes through CL_AWT.getFont, so an uninstalled family falls back the same way
 * as in CL_AWT. Every component gets an explicit preferred size of _iWidth by _iHeight.
 */
package Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Swing components with the font, colour and size given by the caller.
 */
public class CL_AWT2
	{
	public static JLabel createLabel ( Font _font, Color _color, int _iWidth, int _iHeight, String _sText )
		{
		JLabel lbl = new JLabel ( _sText );
		lbl.setFont ( CL_AWT.getFont ( _font ) );
		lbl.setForeground ( _color );
		lbl.setPreferredSize ( new Dimension ( _iWidth, _iHeight ) );
		return lbl;
		}

	public static JTextField createTextField ( Font _font, Color _color, int _iWidth, int _iHeight, String _sText )
		{
		JTextField txt = new JTextField ( _sText );
		txt.setFont ( CL_AWT.getFont ( _font ) );
		txt.setForeground ( _color );
		txt.setPreferredSize ( new Dimension ( _iWidth, _iHeight ) );
		return txt;
		}

	public static JComboBox<String> createCombo ( Font _font, Color _color, int _iWidth, int _iHeight, boolean _bEditable, String[] _sItems )
		{
		JComboBox<String> cbo = new JComboBox<String> ( _sItems );
		cbo.setFont ( CL_AWT.getFont ( _font ) );
		cbo.setForeground ( _color );
		cbo.setPreferredSize ( new Dimension ( _iWidth, _iHeight ) );
		// Set last; an editable combo also accepts typed text that is not one of _sItems.
		cbo.setEditable ( _bEditable );
		return cbo;
		}

	/**
	 * _dialog, when it is an ActionListener, receives the button's events; _background and _icon
	 * may be null.
	 */
	public static JButton createButton ( JDialog _dialog, Font _font, Color _background, int _iWidth, int _iHeight, String _sText, Icon _icon )
		{
		// JButton accepts a null icon, so a text-only button needs no other constructor.
		JButton btn = new JButton ( _sText, _icon );
		btn.setFont ( CL_AWT.getFont ( _font ) );
		// Without a colour, the look and feel's own background is kept.
		if ( _background != null ) btn.setBackground ( _background );
		btn.setPreferredSize ( new Dimension ( _iWidth, _iHeight ) );
		// Any other dialog, or null, leaves the button without a listener, since instanceof is
		// false for null.
		if ( _dialog instanceof ActionListener ) btn.addActionListener ( ( ActionListener ) _dialog );
		return btn;
		}
	}
