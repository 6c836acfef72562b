// Stand-in for Xuggler's com.xuggle.xuggler.video.IConverter: turns a picture into a BufferedImage.
package com.xuggle.xuggler.video;

import java.awt.image.BufferedImage;

import com.xuggle.xuggler.IVideoPicture;

public interface IConverter
{
	BufferedImage toImage(IVideoPicture _picture);
}
