/*
 * Factory methods that build Swing components with the program's fonts and fixed widths. Most of
 * them go through set, which passes the font through getFont. A font whose family is not installed
 * is thereby replaced by FALLBACK, which fallback works out once when the class loads.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Swing components with the program's fonts. The number in a name is the width in pixels, B is
 * bold.
 */
public class CL_AWT
	{
	/**
	 * The family used when a font's family is not installed: one with Arial's widths if there is
	 * one, else the default sans-serif.
	 */
	private static final String FALLBACK = fallback ( );

	private static String fallback ( )
		{
		// English family names, so the comparison with the names below does not depend on the
		// system's locale.
		List<String> alFamilies = Arrays.asList ( GraphicsEnvironment.getLocalGraphicsEnvironment ( ).getAvailableFontFamilyNames ( Locale.ENGLISH ) );
		// Tried in this order; the first installed family wins.
		for ( String sFamily : new String[] { "Arial", "Liberation Sans", "Nimbus Sans" } )
			{
			if ( alFamilies.contains ( sFamily ) ) return sFamily;
			}
		return Font.SANS_SERIF;
		}

	/**
	 * The font, or the fallback family in the same style and size when its family is not installed.
	 */
	public static Font getFont ( Font _font )
		{
		// When the requested family is not installed, Java substitutes another one, so getFamily
		// no longer equals the name; only then is a replacement built.
		if ( _font.getFamily ( Locale.ENGLISH ).equals ( _font.getName ( ) ) ) return _font;
		return new Font ( FALLBACK, _font.getStyle ( ), _font.getSize ( ) );
		}

	public static JLabel createLabel ( String _sText )
		{
		return set ( new JLabel ( _sText ), CL_Constants.FONT_ARIAL_PLAIN_14, 0 );
		}

	public static JLabel createLabel ( String _sText, Color _color, int _iFontSize, boolean _bBold, boolean _bItalic )
		{
		JLabel lbl = new JLabel ( _sText );
		// Takes the name of FONT_ARIAL_PLAIN_14 but the caller's size and style: both flags false
		// give Font.PLAIN (0), both true give BOLD | ITALIC.
		lbl.setFont ( getFont ( new Font ( CL_Constants.FONT_ARIAL_PLAIN_14.getName ( ), ( _bBold ? Font.BOLD : 0 ) | ( _bItalic ? Font.ITALIC : 0 ), _iFontSize ) ) );
		lbl.setForeground ( _color );
		return lbl;
		}

	public static JLabel createLabel120 ( String _sText )
		{
		return set ( new JLabel ( _sText ), CL_Constants.FONT_ARIAL_PLAIN_14, 120 );
		}

	public static JLabel createLabel200 ( String _sText )
		{
		return set ( new JLabel ( _sText ), CL_Constants.FONT_ARIAL_PLAIN_14, 200 );
		}

	public static JLabel createLabelB ( String _sText )
		{
		return set ( new JLabel ( _sText ), CL_Constants.FONT_ARIAL_BOLD_14, 0 );
		}

	public static JTextField createTextField500 ( )
		{
		return set ( new JTextField ( ), CL_Constants.FONT_ARIAL_PLAIN_14, 500 );
		}

	/**
	 * _listener (the dialog) receives the button's events.
	 */
	public static JButton createButton120 ( ActionListener _listener, String _sText )
		{
		JButton btn = set ( new JButton ( _sText ), CL_Constants.FONT_ARIAL_PLAIN_14, 120 );
		// Events go to _listener, which tells the buttons apart by comparing getSource with the
		// stored button, as CL_StyleDialog does.
		btn.addActionListener ( _listener );
		return btn;
		}

	public static JCheckBox createCheckBox ( String _sText )
		{
		return set ( new JCheckBox ( _sText ), CL_Constants.FONT_ARIAL_PLAIN_14, 0 );
		}

	public static JCheckBox createCheckBoxB ( String _sText )
		{
		return set ( new JCheckBox ( _sText ), CL_Constants.FONT_ARIAL_BOLD_14, 0 );
		}

	public static JCheckBox createCheckBox200B ( String _sText )
		{
		return set ( new JCheckBox ( _sText ), CL_Constants.FONT_ARIAL_BOLD_14, 200 );
		}

	public static JRadioButton createRadio300 ( String _sText, boolean _bSelected )
		{
		return set ( new JRadioButton ( _sText, _bSelected ), CL_Constants.FONT_ARIAL_PLAIN_14, 300 );
		}

	public static JComboBox<String> createCombo ( Color _color, int _iFontSize, int _iWidth, int _iHeight )
		{
		JComboBox<String> cbo = new JComboBox<String> ( );
		// deriveFont(float) changes only the size, so the combo stays plain; without the float
		// cast, deriveFont(int) would change the style instead.
		cbo.setFont ( getFont ( CL_Constants.FONT_ARIAL_PLAIN_14.deriveFont ( ( float ) _iFontSize ) ) );
		cbo.setForeground ( _color );
		// Unlike set, this lets the caller choose the height too.
		cbo.setPreferredSize ( new Dimension ( _iWidth, _iHeight ) );
		return cbo;
		}

	/**
	 * Sets the font and, when _iWidth is above 0, a preferred width (height 25).
	 */
	private static <T extends JComponent> T set ( T _component, Font _font, int _iWidth )
		{
		// Every component built through set gets its font via getFont.
		_component.setFont ( getFont ( _font ) );
		// A width of 0 keeps the component's own preferred size, as in createLabel; createLabel120
		// gives 120 x 25.
		if ( _iWidth > 0 ) _component.setPreferredSize ( new Dimension ( _iWidth, 25 ) );
		return _component;
		}
	}
