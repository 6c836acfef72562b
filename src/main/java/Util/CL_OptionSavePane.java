/*
 * Save dialogs that reuse CL_OptionOpenPane.show with the save dialog type; the title and approve
 * text come from the caller.
 */
package Util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Save boxes built on the given chooser; they may return a file that does not exist yet, null
 * when cancelled.
 */
public class CL_OptionSavePane
	{
	public static File showSaveDialogFileOrDirectoryWithFilters ( JDialog _parent, JFileChooser _chooser, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _current )
		{
		// Both files and folders may be picked, so callers must handle either; the chosen name may
		// not exist yet.
		return CL_OptionOpenPane.show ( _parent, _chooser, _alFilters, JFileChooser.FILES_AND_DIRECTORIES, JFileChooser.SAVE_DIALOG, _sTitle, _sApprove, _current );
		}

	public static File showSaveDialogDirectory ( JDialog _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _current )
		{
		return CL_OptionOpenPane.show ( _parent, _chooser, new ArrayList<CL_Filter> ( ), JFileChooser.DIRECTORIES_ONLY, JFileChooser.SAVE_DIALOG, _sTitle, _sApprove, _current );
		}
	}
