// Stand-in for Amazon Mobile Ads: an interstitial that loads, "shows" and is dismissed, each reported on the main looper.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad
{
    private AdListener m_listener;

    public InterstitialAd(Activity activity)
    {
    }

    public void setListener(AdListener listener)
    {
        m_listener = listener;
    }

    public void loadAd()
    {
        new Handler(Looper.getMainLooper()).post(() -> m_listener.onAdLoaded(this, new AdProperties()));
    }

    public void showAd()
    {
        Log.i("InterstitialAd", "shown");
        new Handler(Looper.getMainLooper()).post(() -> m_listener.onAdDismissed(this));
    }
}
