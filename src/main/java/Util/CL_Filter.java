/*
 * A FileFilter that shows directories and files whose extension equals the filter, ignoring case;
 * "*" lets every file through. Filters sort by filter text, then by description.
 */
package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File-chooser filter on one extension (without the dot, "*" for all files), ordered by extension
 * then description.
 */
public class CL_Filter extends FileFilter implements Comparable<CL_Filter>
	{
	private String m_sFilter;
	private String m_sDescription;

	public CL_Filter ( String _sFilter, String _sDescription )
		{
		m_sFilter = _sFilter;
		m_sDescription = _sDescription;
		}

	public String getFilter ( )
		{
		return m_sFilter;
		}

	@Override
	public String getDescription ( )
		{
		return m_sDescription;
		}

	@Override
	public boolean accept ( File _file )
		{
		// Directories pass so the user can still browse; a name without a dot gives null, which
		// equalsIgnoreCase rejects.
		return _file.isDirectory ( ) || m_sFilter.equals ( "*" ) || m_sFilter.equalsIgnoreCase ( CL_File.getExtension ( _file ) );
		}

	@Override
	public int compareTo ( CL_Filter _filter )
		{
		// Both parts compare case-sensitively, so "AVI" sorts before "avi".
		int i = m_sFilter.compareTo ( _filter.m_sFilter );
		return i != 0 ? i : m_sDescription.compareTo ( _filter.m_sDescription );
		}
	}
