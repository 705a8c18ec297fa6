// Stand-in for Amazon Mobile Ads: a load failure (the stand-in never fails).
package com.amazon.device.ads;

public class AdError
{
    public String getMessage()
    {
        return "No ad";
    }
}
