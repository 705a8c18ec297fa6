/*
 * Callbacks a host implements to learn which button was pressed on the completed card, each
 * receiving the sending fragment.
 */
package com.teltavex.numberjong.android;

public interface GameCompletedFragmentDelegate
{
    public void gameCompletedFragmentDidPressPlayNext(GameCompletedFragment fragment);
    public void gameCompletedFragmentDidPressReplay(GameCompletedFragment fragment);
    public void gameCompletedFragmentDidPressHome(GameCompletedFragment fragment);
}
