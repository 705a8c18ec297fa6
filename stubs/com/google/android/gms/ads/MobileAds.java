// Stand-in for Google Mobile Ads (AdMob): the process-wide settings.
package com.google.android.gms.ads;

public class MobileAds
{
    public static void setRequestConfiguration(RequestConfiguration configuration)
    {
    }
}
