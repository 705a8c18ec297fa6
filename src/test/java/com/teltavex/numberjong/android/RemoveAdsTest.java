/*
 * Checks that the options card's Remove Ads button opens a "Remove Ads" dialog and that only an
 * owned Remove Ads purchase turns ads off. BillingClient.testPurchase is static state shared by
 * all tests: it stands for the purchase the billing client reports, and the After method resets it
 * so each test starts unpaid. The positive button buys and the neutral button restores. Every
 * check on ads goes through RAMManager.
 */
package com.teltavex.numberjong.android;

import android.app.AlertDialog;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.teltavex.ram.RAMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static com.teltavex.numberjong.android.HomeGameCardTest.showCard;
import static com.teltavex.numberjong.android.HomeGameCardTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying Remove Ads from the options card. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest
{
    private static final String RemoveAds = "com.teltavex.numberjong.android.removeads";

    @After
    public void unpay()
    {
        // Without this reset, a purchase set by one test would still count as owned in the next
        // test.
        BillingClient.testPurchase = null;
    }

    /** Remove Ads opens the purchase dialog; unpaid grants nothing; a paid purchase turns ads off and is acknowledged. */
    @Test
    public void removeAdsOnlyAfterAPaidPurchase() throws Exception
    {
        // The card index passed is the number of board groups, one past the last group's index,
        // which is where the options card is.
        View options = showCard(startHome(), BoardManager.manager().groups().size());
        // testPurchase is still null here, so buying reports nothing and ads must stay on.
        pressInPurchaseDialog(options, AlertDialog.BUTTON_POSITIVE);
        assertTrue(adsEnabled());

        BillingClient.testPurchase = purchase(RemoveAds);
        pressInPurchaseDialog(options, AlertDialog.BUTTON_POSITIVE);
        assertFalse(adsEnabled());
        // The same Purchase object is checked, so the grant must also have acknowledged it.
        assertTrue(BillingClient.testPurchase.isAcknowledged());
    }

    /** An owned purchase of another product grants nothing; Restore of an owned Remove Ads turns ads off and acknowledges it. */
    @Test
    public void restoreGrantsOnlyAnOwnedRemoveAds() throws Exception
    {
        // This is set before the home screen starts, so startup sees an owned purchase of another
        // product and must neither grant it nor acknowledge it.
        BillingClient.testPurchase = purchase("com.teltavex.numberjong.android.other");
        View options = showCard(startHome(), BoardManager.manager().groups().size());
        assertTrue(adsEnabled());
        assertFalse(BillingClient.testPurchase.isAcknowledged());

        BillingClient.testPurchase = purchase(RemoveAds);
        // The neutral button is Restore; it picks up the Remove Ads purchase that is now owned,
        // with no new buy.
        pressInPurchaseDialog(options, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(adsEnabled());
        assertTrue(BillingClient.testPurchase.isAcknowledged());
    }

    private static Purchase purchase(String productID) throws Exception
    {
        // The purchase is built from JSON with only the product id and a fixed token, and an empty
        // signature.
        return new Purchase("{\"productId\":\"" + productID + "\",\"purchaseToken\":\"t\"}", "");
    }

    private static boolean adsEnabled()
    {
        return RAMManager.manager().areAdsEnabled(RuntimeEnvironment.getApplication());
    }

    /** Presses Remove Ads, checks the purchase dialog shows and presses its button. */
    private static void pressInPurchaseDialog(View options, int button)
    {
        options.findViewById(R.id.home_options_card_remove_ads).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Remove Ads", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Billing results are posted to the main looper, so it is run until empty before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
