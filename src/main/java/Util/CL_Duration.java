/*
 * Each getter clamps the value to zero or more, divides by its unit and wraps the result to the
 * field's range.
 */
package Util;

/**
 * Splits a duration in milliseconds into the two-digit strings of the time spinners ("00".."23"
 * for hours, "00".."59" for minutes and seconds). A negative (unknown) duration gives "00".
 */
public class CL_Duration
	{
	public static String getHours ( long _lMs )
		{
		// Example: 3725000 ms gives "01", "02" and "05"; 25 hours wrap to "01".
		return String.format ( "%02d", Math.max ( 0, _lMs ) / 3600000 % 24 );
		}

	public static String getMinutes ( long _lMs )
		{
		return String.format ( "%02d", Math.max ( 0, _lMs ) / 60000 % 60 );
		}

	public static String getSeconds ( long _lMs )
		{
		return String.format ( "%02d", Math.max ( 0, _lMs ) / 1000 % 60 );
		}
	}
