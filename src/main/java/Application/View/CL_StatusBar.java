/*
 * A left-aligned panel with a lowered bevel and one label, SOFTWARE and VERSION joined by a space.
 * The label is set once in the constructor and never changed.
 */
package Application.View;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The main window's status bar: the software's name and version.
 */
public class CL_StatusBar extends JPanel implements CL_Constants
	{
	private static final long serialVersionUID = 1L;

	public CL_StatusBar ( )
		{
		setLayout ( new FlowLayout ( FlowLayout.LEFT ) );
		setBorder ( BorderFactory.createLoweredBevelBorder ( ) );
		add ( CL_AWT.createLabel ( SOFTWARE + " " + VERSION ) );
		}
	}
