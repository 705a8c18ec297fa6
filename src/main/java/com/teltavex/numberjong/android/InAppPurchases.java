/*
 * Grants the content of a bought item. Only the remove-ads ID has any effect, turning ads off
 * through RAMManager.
 */
package com.teltavex.numberjong.android;

import android.content.Context;

import com.teltavex.ram.RAMManager;

public class InAppPurchases
{
    @SuppressWarnings("UnusedParameters")
    public static void provideContentForID (Context context, String itemID)
    {
        if (itemID.equals("com.teltavex.numberjong.android.removeads")) {
            RAMManager.manager().setAdsEnabled(context, false);
        }
    }
}
