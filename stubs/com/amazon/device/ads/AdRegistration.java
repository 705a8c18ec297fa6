// Stand-in for Amazon Mobile Ads: the app key and test mode.
package com.amazon.device.ads;

public class AdRegistration
{
    public static void setAppKey(String appKey)
    {
    }

    public static void enableTesting(boolean enabled)
    {
    }
}
