package com.teltavex.numberjong.android;

import android.net.Uri;

import com.teltavex.libalchemy.Assert;

/**
 * These are static final constants, so Java inlines them into the code that uses them. Change one
 * and every user must be recompiled.
 */
public class Config {
    /**
     * Cause Assert macros to be disabled
     */
    public static final boolean Debug = BuildConfig.DEBUG;

    public static final String PackageName = BuildConfig.APPLICATION_ID;

    /**
     * Cause resizing to not be pixel perfect (resulting in resize artifacts)
     */
    public static final boolean NoPixelPerfect = false;

    /**
     * Cause IAP transactions to be faked for testing purposes.
     */
    public static final boolean FakeIAP = false;

    public static final String InappPurchaseRemoveAdsID = "com.teltavex.numberjong.android.removeads";

    public static final boolean AlwaysShowIPadLevels = false;

    public static final Uri PrivacyPolicyURL = Uri.parse("http://games.example/index.php/privacy-policy");

    /**
     * Cause resizing in Frame.java to always resize the view rather
     * than the bitmap.
     */
    public static final boolean AllowSmartResizing = true;

    public static final boolean FlurryEnable = true;
    public static final String FlurryKey = "YOUR_FLURRY_API_KEY";
    public static final String AppName = "Number Jong";

    /**
     * Only ever turns assertions off: when DEBUG is false it clears Assert.ASSERT_ENABLED. A debug
     * build leaves the flag as it was.
     */
    public static void verify()
    {
        if (Config.Debug == false) {
            Assert.ASSERT_ENABLED = false;
        }
    }
}
