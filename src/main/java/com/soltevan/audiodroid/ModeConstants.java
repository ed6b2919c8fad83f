/*
 * Three numbered option constants, 1 to 3, also gathered in that order in a private array.
 */
package com.soltevan.audiodroid;

public final class ModeConstants
{
	protected ModeConstants()
	{
	}

	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;

	private static final int[] OPTIONS =
	{
		ModeConstants.OPTION_ONE, ModeConstants.OPTION_TWO,
		ModeConstants.OPTION_THREE
	};
}
