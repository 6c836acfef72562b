/*
 * A worker thread that loads an image file and hands it to CL_SplashScreen on the event thread,
 * where it is stored in the shared static fields, the splash is resized to it and repainted.
 */
package SplashScreen;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Loads the splash image off the main thread, then sizes the splash screen to it and repaints it.
 */
public class CL_AsyncImageLoader extends Thread
	{
	private CL_SplashScreen m_splash = null;
	private String m_sImagePath = null;

	public CL_AsyncImageLoader ( CL_SplashScreen _splash, String _sImagePath )
		{
		m_splash = _splash;
		m_sImagePath = _sImagePath;
		}

	@Override
	public void run ( )
		{
		// ImageIcon waits until the image is fully loaded.
		final Image image = new ImageIcon ( Toolkit.getDefaultToolkit ( ).getImage ( m_sImagePath ) ).getImage ( );
		// A missing or unreadable image reports a width of -1, so the splash keeps its current
		// state.
		if ( image.getWidth ( null ) <= 0 ) return;
		// Swing state and the shared static fields are changed only on the event thread, where
		// painting also runs, so a repaint never sees these steps half done.
		SwingUtilities.invokeLater ( new Runnable ( )
			{
			public void run ( )
				{
				CL_SplashScreen.splashImage = image;
				CL_SplashScreen.imageLoaded = true;
				m_splash.positionAtCenter ( image.getWidth ( null ), image.getHeight ( null ) );
				m_splash.repaint ( );
				}
			} );
		}
	}
