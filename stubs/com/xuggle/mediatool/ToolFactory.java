// Stand-in for Xuggler's com.xuggle.mediatool.ToolFactory: only makeWriter.
package com.xuggle.mediatool;

import com.xuggle.xuggler.MediaWriter;

public class ToolFactory
{
	// Container and codecs follow the file name, as FFmpeg guesses them.
	public static IMediaWriter makeWriter(String _sPath)
	{
		return new MediaWriter(_sPath);
	}
}
