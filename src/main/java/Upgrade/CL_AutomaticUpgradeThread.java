/*
 * Checks for a newer release on a background thread and offers to download and run its installer.
 * Constructing the object starts the thread, so callers only create it. run fetches a version
 * file, compares it with VERSION, asks the user, then downloads a Windows setup or a
 * cross-platform jar by the os.name property. It stores the new version under "AUTOMATICVERSION"
 * before opening the installer and exiting. The isAutomatic flag only decides whether a "no newer
 * version" message is shown.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants
{
	/**
	 * Set by the constructor before start, so run always sees the caller's value.
	 */
	boolean		isAutomatic						= false;
	/**
	 * Each URL field calls getRandomServer separately, so the Windows and other URLs may name
	 * different servers.
	 */
	String	URL_AUTO_UPGRADE_WIN			= "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/" + SOFTWARE.toLowerCase() + "_win32_setup.exe";
	String	PATH_AUTO_UPGRADE_WIN			= CL_Path.getDefault() + "Upgrade/" + SOFTWARE.toLowerCase() + "_win32_setup.exe";
	String	URL_AUTO_UPGRADE_OTHER = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/java_" + SOFTWARE.toLowerCase() + "_install.jar";
	String	PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/java_" + SOFTWARE.toLowerCase() + "_install.jar";

	/**
	 * Field initialisers run before this body, so all URLs and paths are built before the thread
	 * starts.
	 */
	public CL_AutomaticUpgradeThread(final boolean automatic)
	{
		this.isAutomatic = automatic;
		this.start();
	}

	@Override
	public void run()
	{
		// When this download fails, run returns with no message in either mode.
		if (CL_HTTPGetFile.getFile("https://www.software-vendor.example/UPGRADE/videoconverter.txt", PATH_UPGRADE))
		{
			if (CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, VERSION))
			{
				// Only YES_OPTION continues, and a No or a closed dialog ends the thread quietly.
				final int iSelect = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_Translations.translateByID(43, CL_Application.m_sLang), "VideoConverter " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
				if (iSelect == JOptionPane.YES_OPTION)
				{
					if (System.getProperty("os.name").toLowerCase().contains("win"))
					{
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN))
						{
							// The version is recorded before the installer is opened, so it is
							// stored even if opening later fails.
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try
							{
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
								{
									try
									{
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
									}
									catch (final IOException e)
									{
										e.printStackTrace();
										// The installer did not start: the program stays open.
										return;
									}
								}
								// Reached also when OPEN is unsupported, so the program exits even
								// without launching the installer.
								System.exit(0);
							}
							catch (final Exception ex)
							{
							}
						}
					}
					else
					{
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER))
						{
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try
							{
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
								{
									try
									{
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
									}
									catch (final IOException e)
									{
										e.printStackTrace();
										// The installer did not start: the program stays open.
										return;
									}
								}
								System.exit(0);
							}
							catch (final Exception ex)
							{
							}
						}
					}
				}
			}
			else
			{
				// A manual check reports that no newer version exists, while an automatic check
				// stays silent.
				if (!isAutomatic)
				{
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(45, CL_Application.m_sLang)), "VideoConverter", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
