/*
 * Hands out a fresh eight-digit year-month-day format on each call.
 */
package Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CL_Dateformat
	{
	/**
	 * A new instance on each call: SimpleDateFormat is not thread-safe.
	 */
	public static DateFormat getyyyyMMdd ( )
		{
		return new SimpleDateFormat ( "yyyyMMdd" );
		}
	}
