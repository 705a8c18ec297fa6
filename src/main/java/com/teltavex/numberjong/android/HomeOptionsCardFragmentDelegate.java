/*
 * Receives the options card's remove-ads press, along with the card that reported it.
 */
package com.teltavex.numberjong.android;

public interface HomeOptionsCardFragmentDelegate
{
    public void homeOptionsCardFragmentPressedRemoveAds (HomeOptionsCardFragment fragment);
}
