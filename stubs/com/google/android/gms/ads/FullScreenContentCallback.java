// Stand-in for Google Mobile Ads (AdMob): events of a shown interstitial.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdDismissedFullScreenContent()
    {
    }
}
