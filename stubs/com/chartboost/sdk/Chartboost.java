// Stand-in for the Chartboost SDK: caches an interstitial per location, "shows" it and reports its dismissal, each on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;

public class Chartboost
{
    private static ChartboostDelegate s_delegate;
    private static HashSet<String> s_cached = new HashSet<String>();

    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
    }

    public static void onCreate(Activity activity)
    {
    }

    public static void onStart(Activity activity)
    {
    }

    public static void onStop(Activity activity)
    {
    }

    public static void onDestroy(Activity activity)
    {
    }

    public static boolean onBackPressed()
    {
        return false;
    }

    public static void setDelegate(ChartboostDelegate delegate)
    {
        s_delegate = delegate;
    }

    public static void cacheInterstitial(String location)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            s_cached.add(location);
            s_delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location)
    {
        return s_cached.contains(location);
    }

    public static void showInterstitial(String location)
    {
        s_cached.remove(location);
        Log.i("Chartboost", "interstitial shown");
        // Nothing is displayed and shouldDisplayInterstitial and didCloseInterstitial are skipped,
        // though the real SDK consults and calls them; dismissal is reported even for uncached
        // locations.
        new Handler(Looper.getMainLooper()).post(() -> s_delegate.didDismissInterstitial(location));
    }
}
