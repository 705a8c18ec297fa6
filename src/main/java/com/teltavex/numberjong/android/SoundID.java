/*
 * Maps each sound identifier to the raw audio resource the app plays for it.
 */
package com.teltavex.numberjong.android;

import android.util.Log;

//
// identifiers for the sounds that can be played
//

public enum SoundID
{
	Unknown,

	ButtonClick,
	Click,
	Error,
	Win,

	Remove,
	Swoosh;

	// internal
	int resourceID()
	{
		switch(this)
		{
			case ButtonClick: return R.raw.click3;
			case Click: return R.raw.click4;
			case Error: return R.raw.error1;
			case Win: return R.raw.win1;

			case Remove: return R.raw.swoosh2;
			case Swoosh: return R.raw.swoosh4;

			// Unknown falls through to here, so callers must handle -1, which is no valid
			// resource.
			default:
				Log.e("SoundID", "Unknown SoundID to get resourceID for");
				return -1;
		}
	}
}
