// Stand-in for Xuggler's com.xuggle.xuggler.video.ConverterFactory: only the BGR 24-bit converter ("XUGGLER-BGR-24").
package com.xuggle.xuggler.video;

import com.xuggle.xuggler.BgrConverter;
import com.xuggle.xuggler.IVideoPicture;

public class ConverterFactory
{
	// Every type gives TYPE_3BYTE_BGR images.
	public static IConverter createConverter(String _sType, IVideoPicture _picture)
	{
		// A null picture is accepted here and never read, while Xuggler's factory throws on null
		// and takes the converter's pixel type and size from the picture.
		return new BgrConverter();
	}
}
