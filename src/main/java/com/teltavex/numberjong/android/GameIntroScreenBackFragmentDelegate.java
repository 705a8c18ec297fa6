/*
 * Callback a host implements to hear that OK was pressed on a GameIntroScreenBackFragment.
 */
package com.teltavex.numberjong.android;

public interface GameIntroScreenBackFragmentDelegate
{
    public void gameIntroScreenBackFragmentDidComplete(GameIntroScreenBackFragment fragment);
}
