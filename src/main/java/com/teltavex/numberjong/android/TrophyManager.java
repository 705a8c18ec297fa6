/*
 * Exposes one shared instance, created at class load, that accepts a finished board and its time.
 */
package com.teltavex.numberjong.android;

public class TrophyManager
{
	// singleton
	private static TrophyManager s_manager = new TrophyManager();
	public static TrophyManager manager()
	{
		return s_manager;
	}

	public void completedBoardWithTime(BoardInfo board, double time)
	{
	}
}
