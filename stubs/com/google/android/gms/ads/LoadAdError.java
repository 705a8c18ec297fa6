// Stand-in for Google Mobile Ads (AdMob): a load failure (the stand-in never fails).
package com.google.android.gms.ads;

public class LoadAdError
{
}
