/*
 * Builds the application's splash window and draws a shared static image with the major part of
 * VERSION over it. The image and its loaded flag are static fields that other code sets, and paint
 * draws nothing until the flag is true. positionAtCenter sizes and centres the frame, and the
 * focus listener forces a redraw whenever the window gains or loses focus.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants
{
	private static final long serialVersionUID = -5734243938589578280L;
	/**
	 * Read by paint only when imageLoaded is true, so it must be set before that flag.
	 */
	public static Image splashImage = null;
	public static boolean imageLoaded = false;

	public CL_SplashScreen()
	{
		this.setTitle("VideoConverter");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		this.setUndecorated(false);
		this.setResizable(false);
		this.addWindowFocusListener(new WindowFocusListener()
		{
			@Override
			public void windowGainedFocus(WindowEvent we)
			{
				repaint();
			}

			@Override
			public void windowLostFocus(WindowEvent we)
			{
				repaint();
			}
		});
	}

	/**
	 * Centres by halving the free space, e.g. a 1920x1080 screen and a 400x300 window give x=760,
	 * y=390.
	 */
	public void positionAtCenter(final int width, final int h)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((screenSize.width - width) / 2, (screenSize.height - h) / 2, width, h);
	}

	@Override
	public void paint(final Graphics g)
	{
		if (imageLoaded)
		{
			g.drawImage(splashImage, 0, 0, null);
			g.setColor(Color.BLACK);
			g.setFont(FONT_ARIAL_PLAIN_62);
			g.setColor(Color.LIGHT_GRAY);
			// Keeps the text before the first dot, e.g. "3.2" gives "3". VERSION must contain a
			// dot, or substring gets -1.
			String version = VERSION.substring(0, VERSION.indexOf("."));
			// Baseline sits 40 pixels below the image's vertical middle, e.g. a 200-pixel-high
			// image gives y=140.
			g.drawString(version, 15, (splashImage.getHeight(null) / 2) + 20 + 20);
		}
	}

	@Override
	public void update(final Graphics g)
	{
		paint(g);
	}
}
