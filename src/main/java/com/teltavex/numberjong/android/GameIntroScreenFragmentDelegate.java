/*
 * Callback a host implements to hear that OK was pressed on a GameIntroScreenFragment.
 */
package com.teltavex.numberjong.android;

public interface GameIntroScreenFragmentDelegate
{
    public void gameIntroScreenFragmentDidComplete(GameIntroScreenFragment fragment);
}
