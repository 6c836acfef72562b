/*
 * Stores and reads the name and licence with java.util.prefs, so they last per user outside the
 * XML files; a missing key reads as "". The static flag is separate, in-memory state that the
 * licence dialog sets.
 */
package Licence;

import Constants.CL_Constants;

import java.util.prefs.Preferences;

/**
 * The registered name and licence, kept in the user's preferences (node /Licence) under NAMEKEY
 * and LICENCEKEY.
 */
public class CL_RegistryUser implements CL_Constants
	{
	/**
	 * False (trial: conversions stop at 30 %) until the licence server has accepted the name and
	 * licence.
	 */
	public static boolean isLicenceOK = false;

	private static Preferences getNode ( )
		{
		return Preferences.userNodeForPackage ( CL_RegistryUser.class );
		}

	public static String getName ( )
		{
		return getNode ( ).get ( NAMEKEY, "" );
		}

	public static String getLicence ( )
		{
		return getNode ( ).get ( LICENCEKEY, "" );
		}

	public static void setKEYS ( String _sName, String _sLicence )
		{
		getNode ( ).put ( NAMEKEY, _sName );
		getNode ( ).put ( LICENCEKEY, _sLicence );
		}

	public static void resetKEYS ( )
		{
		getNode ( ).remove ( NAMEKEY );
		getNode ( ).remove ( LICENCEKEY );
		}
	}
