/*
 * Checks helpers of the Util package, each test replaying how the program uses them: sorting
 * filters and dropping duplicates, splitting milliseconds into two-digit hour, minute and second
 * strings, growing 2D and 1D arrays by one row, reading extensions and deleting files by
 * extension.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the dialogs and the main window rest on: the filter lists, the duration split of the
 * time spinners, the growing table rows, extensions and the .jpg clean-up.
 */
public class CL_UtilTest
	{
	/**
	 * Sorted (reversed, as the dialogs show them), equal extensions become neighbours whatever
	 * their description, and the dialogs' neighbour loop keeps one of each.
	 */
	@Test
	public void filtersSortAndDropDuplicateExtensions ( )
		{
		ArrayList<CL_Filter> filters = new ArrayList<CL_Filter> ( );
		// Each description carries the list size at insertion, 0 to 4, so it shows which of two
		// equal extensions survives.
		for ( String s : new String[] { "mp4", "mov", "3gp", "mp4", "mov" } ) filters.add ( new CL_Filter ( s, s + " - " + filters.size ( ) ) );
		Collections.sort ( filters, Collections.reverseOrder ( ) );
		// Walking from the end removes index i without shifting the pairs still to be compared;
		// only adjacent duplicates are found, hence the sort first.
		for ( int i = filters.size ( ) - 1; i > 0; i-- )
			{
			if ( filters.get ( i ).getFilter ( ).equals ( filters.get ( i - 1 ).getFilter ( ) ) ) filters.remove ( i );
			}
		List<String> names = new ArrayList<String> ( );
		for ( CL_Filter f : filters ) names.add ( f.getDescription ( ) );
		// mp4 - 3 and mov - 4 survive: among equal extensions the reversed order put them first,
		// and the loop drops the later neighbour.
		assertEquals ( List.of ( "mp4 - 3", "mov - 4", "3gp - 2" ), names );
		// Matching ignores the case of the extension (a.MP4 passes the mp4 filter), and the *
		// filter passes a file with no extension.
		assertTrue ( filters.get ( 0 ).accept ( new File ( "a.MP4" ) ) && ! filters.get ( 0 ).accept ( new File ( "a.mov" ) ) );
		assertTrue ( new CL_Filter ( "*", "*.* - All files" ).accept ( new File ( "a" ) ) );
		}

	/**
	 * Two-digit strings as the spinner lists hold them; an unknown (negative) duration is 00.
	 */
	@Test
	public void durationSplitsIntoSpinnerValues ( )
		{
		// 1 h 2 min 3 s plus 999 ms is 3723999 ms; the spare milliseconds are dropped, not rounded
		// up.
		long lMs = ( ( 1 * 60 + 2 ) * 60 + 3 ) * 1000L + 999;
		assertArrayEquals ( new String[] { "01", "02", "03" }, new String[] { CL_Duration.getHours ( lMs ), CL_Duration.getMinutes ( lMs ), CL_Duration.getSeconds ( lMs ) } );
		// 23:59:59.999 still gives hour 23, the top of the spinner list, and 59999 ms gives 59
		// seconds.
		assertEquals ( "23", CL_Duration.getHours ( 23 * 3600000L + 3599999 ) );
		assertEquals ( "59", CL_Duration.getSeconds ( 59999 ) );
		assertEquals ( "00", CL_Duration.getMinutes ( -1 ) );
		}

	/**
	 * The main window's first call is on a zero-row array: the new row has its own cells.
	 */
	@Test
	public void arrayGrowsFromZeroRows ( )
		{
		// Growing from zero rows must still give a row that column 12 can be written to.
		String[][] s = CL_Array.arrayExpand ( new String[0][13] );
		s[0][12] = "100%";
		s = CL_Array.arrayExpand ( s );
		assertEquals ( 2, s.length );
		// Growth keeps the old rows' contents, and the added row has all 13 cells.
		assertEquals ( "100%", s[0][12] );
		assertEquals ( 13, s[1].length );
		// With no row to measure, the new row need only be at least as wide as the declared 3.
		assertTrue ( CL_Array.arrayExpand ( new String[0][3] )[0].length >= 3 );
		// The int version appends a single 0.
		assertArrayEquals ( new int[] { 7, 0 }, CL_Array.arrayExpand ( new int[] { 7 } ) );
		}

	/**
	 * No extension (an image folder) is null; only .jpg files go, and a missing folder is no error.
	 */
	@Test
	public void extensionsAndJpgCleanUp ( ) throws Exception
		{
		assertEquals ( "mp4", CL_File.getExtension ( new File ( "/a.b/c.d.mp4" ) ) );
		// The dot in the folder name a.b is not taken as an extension; only the last name counts,
		// and one without a dot gives null.
		assertNull ( CL_File.getExtension ( new File ( "/a.b/images" ) ) );
		File dir = Files.createTempDirectory ( "jpg" ).toFile ( );
		new File ( dir, "VC00001.jpg" ).createNewFile ( );
		new File ( dir, "keep.png" ).createNewFile ( );
		CL_Delete.deleteFilesWithExtension ( dir.getPath ( ), ".jpg" );
		assertArrayEquals ( new String[] { "keep.png" }, dir.list ( ) );
		// A missing folder must return without throwing; any exception fails the test.
		CL_Delete.deleteFilesWithExtension ( dir.getPath ( ) + "/missing", ".jpg" );
		}
	}
