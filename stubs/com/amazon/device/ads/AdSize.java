// Stand-in for Amazon Mobile Ads: banner sizes in dp.
package com.amazon.device.ads;

public class AdSize
{
    public static final AdSize SIZE_320x50 = new AdSize(320, 50);

    final int m_width;
    final int m_height;

    private AdSize(int width, int height)
    {
        m_width = width;
        m_height = height;
    }
}
