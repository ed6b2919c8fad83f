package com.soltevan.audiodroid.soundfile;

import com.soltevan.audiodroid.EditActivity;
import com.soltevan.audiodroid.WavDecoder;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * A compressed file (mp4, m4a, mp3, aac, 3gp) decoded by MediaCodec into a WAV in the temp directory.
 */
public class Mp4Clip extends AudioClip
{
	Mp4Clip(String path, ProgressListener listener)
	{
		super(path, listener);
	}

	@Override
	public AudioClip load() throws IOException
	{
		if (!isSupportedFile(sourcePath))
			return null;
		new WavDecoder(sourcePath, getDisplayName(), this).decodeWithMediaCodec();
		if (file == null) {
			// WavDecoder hands only ".mp4" paths back; the others are picked up from its output name.
			File out = new File(Environment.getExternalStorageDirectory() + EditActivity.tempDirName + getDisplayName() + ".wav");
			if (!out.exists() || out.length() <= 44)
				return null;
			readWav(out);
		}
		return this;
	}

	public void loadExtractedWav(String wavPath)
	{
		try {
			readWav(new File(wavPath));
		} catch (IOException e) {
			file = null;
		}
	}
}
