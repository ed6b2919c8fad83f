package com.soltevan.audiodroid.soundfile;

import com.soltevan.audiodroid.WavDecoder;

import java.io.File;
import java.io.IOException;

/**
 * An Ogg Vorbis file decoded by MediaCodec into a WAV in the temp directory.
 */
public class OggClip extends AudioClip
{
	OggClip(String path, ProgressListener listener)
	{
		super(path, listener);
	}

	@Override
	public AudioClip load() throws IOException
	{
		new WavDecoder(sourcePath, getDisplayName(), this).decodeWithMediaCodec();
		return file == null ? null : this;
	}

	public void loadDecodedWav(String wavPath)
	{
		try {
			readWav(new File(wavPath));
		} catch (IOException e) {
			file = null;
		}
	}
}
