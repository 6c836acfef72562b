/*
 * Open dialogs that configure a JFileChooser supplied by the caller through show, which
 * CL_OptionSavePane also uses for its save dialogs. Each wrapper fixes the selection mode and
 * dialog type. show then sets the title, approve text, filters and starting file, and returns the
 * chosen file or null.
 */
package Util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Open boxes built on the given chooser; null when cancelled.
 */
public class CL_OptionOpenPane
	{
	public static File showOpenDialogFileWithFilters ( JDialog _parent, JFileChooser _chooser, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _current )
		{
		return show ( _parent, _chooser, _alFilters, JFileChooser.FILES_ONLY, JFileChooser.OPEN_DIALOG, _sTitle, _sApprove, _current );
		}

	public static File showOpenDialogDirectory ( JDialog _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _current )
		{
		// An empty list adds no filters, so only the chooser's "All files" applies.
		return show ( _parent, _chooser, new ArrayList<CL_Filter> ( ), JFileChooser.DIRECTORIES_ONLY, JFileChooser.OPEN_DIALOG, _sTitle, _sApprove, _current );
		}

	/**
	 * Shows _chooser (selection mode _iMode, dialog type _iType) with the filters as choosable
	 * filters (next to "All files", which stays selected), starting at _current.
	 */
	static File show ( JDialog _parent, JFileChooser _chooser, ArrayList<CL_Filter> _alFilters, int _iMode, int _iType, String _sTitle, String _sApprove, File _current )
		{
		_chooser.setFileSelectionMode ( _iMode );
		_chooser.setDialogType ( _iType );
		_chooser.setDialogTitle ( _sTitle );
		_chooser.setApproveButtonText ( _sApprove );
		for ( CL_Filter filter : _alFilters )
			{
			_chooser.addChoosableFileFilter ( filter );
			}
		// The chooser opens in the folder of _current, with it selected.
		_chooser.setSelectedFile ( _current );
		// Passing null as the text keeps the type and approve text set above; a non-null text
		// would make it a custom dialog. Any answer but approve, closing the window included,
		// gives null.
		if ( _chooser.showDialog ( _parent, null ) == JFileChooser.APPROVE_OPTION ) return _chooser.getSelectedFile ( );
		return null;
		}
	}
