/*
 * Performs the same download as CL_HTTPGetFile.getFile, but copies by hand in 8 KB blocks so the
 * share done can be shown on a progress bar. The bar sits in a dialog that is disposed in every
 * case. The bar is updated through invokeLater because the copy runs on the caller's thread.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Translations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Downloads a URL to a local file like CL_HTTPGetFile, showing a small progress dialog (not
 * modal: the download runs on the calling thread) that is closed at the end.
 */
public class CL_HTTPGetFileWithProgress
{
	public static boolean getFile(String _sURL, String _sPath)
	{
		JProgressBar bar = new JProgressBar(0, 100);
		bar.setStringPainted(true);
		JDialog dlg = new JDialog();
		dlg.setTitle(CL_Translations.translateByID(32, CL_Application.m_sLang));
		dlg.add(bar);
		dlg.setSize(350, 70);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		try
		{
			File file = new File(_sPath).getAbsoluteFile();
			URLConnection con = CL_HTTPGetFile.connect(_sURL, file);
			// -1 when the server sends no length; the bar then only shows activity and no
			// percentage is computed.
			final long lLength = con.getContentLengthLong();
			if (lLength <= 0)
			{
				SwingUtilities.invokeLater(() -> bar.setIndeterminate(true));
			}
			// FileOutputStream truncates an existing file, as REPLACE_EXISTING does in
			// CL_HTTPGetFile.
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file))
			{
				byte[] buffer = new byte[8192];
				long lDone = 0;
				int iRead;
				while ((iRead = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, iRead);
					lDone += iRead;
					if (lLength > 0)
					{
						// The product is computed as a long to avoid int overflow: 8192 of 32768
						// bytes gives 819200 / 32768 = 25. The value is held in a final local
						// because the lambda captures it.
						final int iPercent = (int) (lDone * 100 / lLength);
						SwingUtilities.invokeLater(() -> bar.setValue(iPercent));
					}
				}
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			// Runs on success and on failure, so the dialog never stays open.
			dlg.dispose();
		}
	}
}
