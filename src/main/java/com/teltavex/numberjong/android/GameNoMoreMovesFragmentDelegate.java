/*
 * Receives the home and replay button presses from a GameNoMoreMovesFragment.
 */
package com.teltavex.numberjong.android;

public interface GameNoMoreMovesFragmentDelegate
{
    void gameNoMoreMovesFragmentDidPressHome(GameNoMoreMovesFragment frag);
    void gameNoMoreMovesFragmentDidPressReplay(GameNoMoreMovesFragment frag);
}
