// Stand-in for Google Mobile Ads (AdMob): an interstitial that loads, "shows" and is dismissed, each reported on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd
{
    private FullScreenContentCallback m_callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        m_callback = callback;
    }

    public void show(Activity activity)
    {
        Log.i("InterstitialAd", "shown");
        new Handler(Looper.getMainLooper()).post(() -> m_callback.onAdDismissedFullScreenContent());
    }
}
