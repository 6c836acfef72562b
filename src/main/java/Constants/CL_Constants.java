/*
 * Holds shared application constants: the product name and prefix, a version string, fonts, date
 * formats, web address prefixes, a local upgrade path and key name strings. Classes implement the
 * interface to use these names unqualified, as CL_Translations does with SOFTWARE. Every field is
 * evaluated once, when the interface is initialized. That includes the call to CL_Path.getDefault
 * for PATH_UPGRADE.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants
	{
	public static final String VERSION = "2026.5.20";

	/**
	 * CL_Translations.titleByID also returns this as the title when the language is "COR".
	 */
	public static final String SOFTWARE = "VideoConverter";

	public static final String PREFIX1 = "VC";

	/**
	 * Every font uses the "Arial Unicode MS" family, and the name suffix gives style and point
	 * size, so FONT_ARIAL_BOLD_14 is bold at 14 points. If that family is not installed, AWT
	 * substitutes a default logical font.
	 */
	public static final Font FONT_ARIAL_PLAIN_11 = new Font ( "Arial Unicode MS", Font.PLAIN, 11 );
	public static final Font FONT_ARIAL_PLAIN_14 = new Font ( "Arial Unicode MS", Font.PLAIN, 14 );
	public static final Font FONT_ARIAL_PLAIN_16 = new Font ( "Arial Unicode MS", Font.PLAIN, 16 );
	public static final Font FONT_ARIAL_PLAIN_62 = new Font ( "Arial Unicode MS", Font.PLAIN, 62 );

	public static final Font FONT_ARIAL_ITALIC_10 = new Font ( "Arial Unicode MS", Font.ITALIC, 10 );

	public static final Font FONT_ARIAL_BOLD_11 = new Font ( "Arial Unicode MS", Font.BOLD, 11 );
	public static final Font FONT_ARIAL_BOLD_14 = new Font ( "Arial Unicode MS", Font.BOLD, 14 );
	public static final Font FONT_ARIAL_BOLD_16 = new Font ( "Arial Unicode MS", Font.BOLD, 16 );
	public static final Font FONT_ARIAL_BOLD_18 = new Font ( "Arial Unicode MS", Font.BOLD, 18 );
	public static final Font FONT_ARIAL_BOLD_20 = new Font ( "Arial Unicode MS", Font.BOLD, 20 );
	public static final Font FONT_ARIAL_BOLD_24 = new Font ( "Arial Unicode MS", Font.BOLD, 24 );
	public static final Font FONT_ARIAL_BOLD_32 = new Font ( "Arial Unicode MS", Font.BOLD, 32 );

	/**
	 * Each format is one shared SimpleDateFormat object, which holds mutable calendar state. Using
	 * one from several threads at once needs outside synchronization. In the patterns, HH is the
	 * 24-hour hour, mm is minutes and MM is the month.
	 */
	public static final DateFormat DATEFORMATHHmm = new SimpleDateFormat ( "HH:mm" );
	public static final DateFormat DATEFORMATHHmmss = new SimpleDateFormat ( "HH:mm:ss" );
	public static final DateFormat DATEFORMATMMyyyy = new SimpleDateFormat ( "MMyyyy" );
	public static final DateFormat DATEFORMATyyyyMMdd = new SimpleDateFormat ( "yyyyMMdd" );
	/**
	 * The "ddMM" variants put the two-digit day before the two-digit month, so they are not
	 * interchangeable with the "MMdd" ones when parsing.
	 */
	public static final DateFormat DATEFORMATyyyyddMM = new SimpleDateFormat ( "yyyyddMM" );
	public static final DateFormat DATEFORMATMMddyyyy = new SimpleDateFormat ( "MM/dd/yyyy" );
	public static final DateFormat DATEFORMATddMMyyyy = new SimpleDateFormat ( "dd/MM/yyyy" );
	public static final DateFormat DATEFORMATMMddyyyyHHmm = new SimpleDateFormat ( "MM/dd/yyyy HH:mm" );
	public static final DateFormat DATEFORMATddMMyyyyHHmm = new SimpleDateFormat ( "dd/MM/yyyy HH:mm" );
	public static final DateFormat DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat ( "MM/dd/yyyy HH:mm:ss" );
	public static final DateFormat DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat ( "dd/MM/yyyy HH:mm:ss" );
	public static final DateFormat DATEFORMATyyyyMMddHHmm = new SimpleDateFormat ( "yyyyMMddHHmm" );
	public static final DateFormat DATEFORMATyyyyddMMHHmm = new SimpleDateFormat ( "yyyyddMMHHmm" );
	public static final DateFormat DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat ( "yyyyMMddHHmmss" );
	public static final DateFormat DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat ( "yyyyddMMHHmmss" );

	/**
	 * A wildcard pattern that matches names ending in ".txt".
	 */
	public static final String DEFAULT_FILENAME = "*.txt";
	/**
	 * The addresses ending in "LANGUAGE=" are prefixes, and callers append a language code to
	 * complete the query. URL_INSTALL ends in "?" so that parameters can follow.
	 */
	public static final String URL_DOWNLOADS 	= "https://www.vendor.example/downloads.aspx?LANGUAGE=";
	public static final String URL_EUROPESOFTWARES = "https://www.vendor.example/default.aspx?LANGUAGE=";
	public static final String URL_INSTALL = "https://activ.vendor.example/install.aspx?";
	public static final String URL_SOFTWARE = "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-videoconverter/videoconverter.aspx?LANGUAGE=";
	public static final String URL_SUPPORT 	= "https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=";
	public static final String URL_ADVERTISING = "https://redirections.vendor.example/redirections.aspx?SOFTWARE=VC&LANGUAGE=";
	/**
	 * URL_UPGRADE names a remote text file, and PATH_UPGRADE is the local file of the same name
	 * under the default path, fixed when the interface is initialized.
	 */
	public static final String URL_UPGRADE = "https://www.vendor.example/UPGRADE/videoconverter.txt";
	public static final String 	PATH_UPGRADE = CL_Path.getDefault ( ) + "Upgrade/videoconverter.txt";
	/**
	 * Every key name starts with "VC", the same as PREFIX1, but each is written as a literal, so
	 * changing PREFIX1 does not change them.
	 */
	public static final String KEY = "VCKEY";
	public static final String YEARKEY = "VCYEARKEY";
	public static final String OKKEY = "VCOKKEY";
	public static final String NAMEKEY = "VCNAMEKEY";
	public static final String LICENCEKEY = "VCLICENCEKEY";
	public static final String HTTPKEY = "VCHTTPKEY";
	public static final String DECLAREDKEY = "VCDECLAREDKEY";
	public static final String PIRATEKEY = "VCPIRATEKEY";
	}
