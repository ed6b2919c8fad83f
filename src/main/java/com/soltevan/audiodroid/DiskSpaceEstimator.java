package com.soltevan.audiodroid;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Estimates the remaining recording time from the free storage space. */

final class DiskSpaceEstimator
{
	/* The storage root. */
	private File root;
	private long lastTime;
	private long lastFree;
	private File target;
	private long maxBytes;
	private int bytesPerSecond;
	private int status = 0;
	private long lastSize;
	private long lastSizeTime;

	public DiskSpaceEstimator()
	{	root = Environment.getExternalStorageDirectory(); }

	//Sets the file being written and its maximum size.
	public final void setTarget(File target, long max_bytes)
	{	this.target = target;
		this.maxBytes = max_bytes;
	}

	/*
	 * Resets the status and the reference times of the estimator.
	 */
	public final void reset()
	{	status = 0;
		// -1 forces the next estimate to take a fresh time reference.
		lastTime = -1;
		lastSizeTime = -1;
	}

	/*
	 * Returns an estimate of the number of seconds left, limited by the
	 * free storage space and, if a target is set, by its maximum size.
	 */

	public final long estimateSecondsLeft()
	{	StatFs stat = new StatFs(root.getAbsolutePath());
		long availCount = stat.getAvailableBlocks();
		long blockSize = stat.getBlockSize();
		long currentTime = System.currentTimeMillis();

		/* Restart the time reference whenever the free space changes. */

		if(lastTime == -1 || availCount!=lastFree)
		{	lastTime = currentTime;
			lastFree = availCount;
		}
		// Free bytes divided by the byte rate. Example: 1000 blocks × 4096 bytes / 737 gives 5557
		// s. With no rate set, a fixed 100 s is used.
		long availTime = (bytesPerSecond > 0
					?  ((lastFree * blockSize) / bytesPerSecond)
					: 100);
		// Free space is reported in whole blocks and can stay the same between calls, so the
		// seconds elapsed since it last changed are subtracted.
		long availTime2 = availTime - ((currentTime - lastTime) / 1000);
		// if we have no target then it's just based on remaining disk space
		if(target == null)
		{	status = 2;
			return availTime2;
		}
		// refresh the size
		target = new File(target.getAbsolutePath());
		long fileSize = target.length();
		// restart the time reference whenever the file size changes
		if(lastSizeTime == -1 || fileSize != lastSize)
		{	lastSizeTime = currentTime;
			lastSize = fileSize;
		}
		// Requires setRate to have been called, since this divides by bytesPerSecond. Example: max
		// 737000 and size 368500 give 500 s, minus the elapsed seconds, minus 1.
		long targetTime = (this.maxBytes - fileSize)
			/ bytesPerSecond
			- ((currentTime - lastSizeTime) / 1000) - 1;
		// Status 1 means the file size limit is the tighter bound (ties included); status 2 means
		// disk space is.
		status = (availTime2 >= targetTime ? 1 : 2);
		//need to return the minimum of the remaining disk space and what is left for the file length
		return Math.min(availTime2, targetTime);
	}

	public final int getStatus()
	{	return status; }

	public final boolean hasSpace()
	{	StatFs stat = new StatFs(root.getAbsolutePath());
		long availCount = stat.getAvailableBlocks();
		// True only when at least two blocks are free.
		return (availCount > 1);
	}

	public final void setRate(int rate)
	{	// the given rate is in bytes per second
		bytesPerSecond = rate;
	}
}
