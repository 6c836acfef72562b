/*
 * Reads the first line of a version file, keeps it in VERSIONUPGRADE and compares it part by part
 * with the running version.
 */
package Upgrade;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Compares the version in the downloaded version file with the running one.
 */
public class CL_UpgradeSoftwares
{
	/**
	 * The version read by the last versionIsHigher().
	 */
	public static String VERSIONUPGRADE = "";

	/**
	 * True when the first line of the file holds a higher dotted version than _sCurrent. The parts
	 * are compared as numbers (2026.10.1 is higher than 2026.5.20), a missing part counts as 0.
	 */
	public static boolean versionIsHigher(String _sFile, String _sCurrent)
	{
		try (BufferedReader in = new BufferedReader(new FileReader(_sFile)))
		{
			String sLine = in.readLine();
			// Trimmed so trailing spaces do not break the number parse; an empty file gives "",
			// which splits into one empty part whose parse fails, so the result is false.
			VERSIONUPGRADE = sLine == null ? "" : sLine.trim();
			String[] sNew = VERSIONUPGRADE.split("\\.");
			String[] sOld = _sCurrent.split("\\.");
			for (int i = 0; i < Math.max(sNew.length, sOld.length); i++)
			{
				int iNew = i < sNew.length ? Integer.parseInt(sNew[i]) : 0;
				int iOld = i < sOld.length ? Integer.parseInt(sOld[i]) : 0;
				// Example: "1.2" against "1.2.0" compares 1 with 1, 2 with 2, then 0 with 0, so
				// equal versions give false.
				if (iNew != iOld)
				{
					return iNew > iOld;
				}
			}
			return false;
		}
		catch (IOException | NumberFormatException e)
		{
			// A missing file or a part that is not a number counts as no upgrade; VERSIONUPGRADE
			// may already hold the line read.
			return false;
		}
	}
}
