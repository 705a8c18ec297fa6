// Stand-in for Amazon Mobile Ads: an ad (banner or interstitial) named in listener calls.
package com.amazon.device.ads;

public interface Ad
{
}
