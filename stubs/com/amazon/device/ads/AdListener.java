// Stand-in for Amazon Mobile Ads: ad events.
package com.amazon.device.ads;

public interface AdListener
{
    void onAdLoaded(Ad ad, AdProperties properties);

    void onAdFailedToLoad(Ad ad, AdError adError);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
