/*
 * A SeekBar whose layout calls do nothing, so a parent's layout pass leaves its bounds unchanged.
 */
package com.soltevan.audiodroid;

import android.widget.SeekBar;

// SeekBar whose layout() does nothing
public final class NoLayoutSeekBar extends SeekBar
{
	public static int count = 0;

	@Override
	public final void layout(int lft, int tp, int rght, int bttm)
	{	}

	protected NoLayoutSeekBar()
	{	super(null);
	}
}
