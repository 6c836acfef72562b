/*
 * Returns enlarged copies of table arrays; a caller appends by reassigning the result and filling
 * the last slot.
 */
package Util;

import java.util.Arrays;

/**
 * Grow-by-one copies of the table arrays.
 */
public class CL_Array
	{
	/**
	 * Width of the new row when the array has no row to take it from (the widest table has 13
	 * columns; a table model drops the extra cells of a wider row).
	 */
	private static final int COLUMNS = 13;

	/**
	 * A copy with one more row, already allocated.
	 */
	public static String[][] arrayExpand ( String[][] _sArray )
		{
		String[][] sArray = Arrays.copyOf ( _sArray, _sArray.length + 1 );
		// Example: a 3 x 5 array gives 4 rows, the new one 5 nulls wide, while an empty array gets
		// 13 columns; the old rows are shared, not copied.
		sArray[_sArray.length] = new String[_sArray.length > 0 ? _sArray[0].length : COLUMNS];
		return sArray;
		}

	public static int[] arrayExpand ( int[] _iArray )
		{
		return Arrays.copyOf ( _iArray, _iArray.length + 1 );
		}
	}
