// Stand-in for Xuggler's com.xuggle.mediatool.IMediaWriter: encodes pictures and samples into one output file.
package com.xuggle.mediatool;

import com.xuggle.xuggler.IAudioSamples;
import com.xuggle.xuggler.IVideoPicture;

public interface IMediaWriter
{
	void setForceInterleave(boolean _isForce);

	// _iIndex is the index later given to encodeVideo / encodeAudio.
	int addVideoStream(int _iIndex, int _iStreamId, int _iWidth, int _iHeight);

	int addAudioStream(int _iIndex, int _iStreamId, int _iChannels, int _iSampleRate);

	// Placed by the picture's time stamp (microseconds).
	void encodeVideo(int _iIndex, IVideoPicture _picture);

	// Placed by the samples' time stamp (microseconds).
	void encodeAudio(int _iIndex, IAudioSamples _samples);

	// Flushes the encoders and finishes the file.
	void close();
}
