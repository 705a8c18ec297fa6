/*
 * Checks the info card, the last page of the home pager, whose Feedback and Website buttons each
 * open a two-item list dialog. choose presses a button, checks the item label at the given index,
 * clicks that item and returns the intent the activity started. Each block then checks that
 * intent's action and data.
 */
package com.teltavex.numberjong.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static com.teltavex.numberjong.android.HomeGameCardTest.showCard;
import static com.teltavex.numberjong.android.HomeGameCardTest.startHome;
import static com.teltavex.numberjong.android.HomeGameCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The info card. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoCardTest
{
    /** The card shows the version; Feedback and Website open the store page, a support mail, the site and the privacy policy. */
    @Test
    public void infoCardShowsVersionAndOpensLinks()
    {
        HomeActivity home = startHome();
        // The pager holds one page per group, then options, then info, so info sits at the group
        // count plus one.
        View info = showCard(home, BoardManager.manager().groups().size() + 1);
        assertEquals("Version 1.0.5", text(info, R.id.home_info_card_version));

        Intent rate = choose(info, R.id.home_info_card_feedback, 0, "Rate This Game");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.teltavex.numberjong.android"), rate.getData());

        Intent mail = choose(info, R.id.home_info_card_feedback, 1, "Email Support");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Number Jong Feedback - 1.0.5", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent site = choose(info, R.id.home_info_card_visitoursite, 0, "Studio Site");
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Only the host is checked for the studio site, and it must be the same host as the
        // privacy policy's.
        assertEquals(Config.PrivacyPolicyURL.getHost(), site.getData().getHost());

        Intent privacy = choose(info, R.id.home_info_card_visitoursite, 1, "Privacy Policy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Config.PrivacyPolicyURL, privacy.getData());
    }

    /** Presses the button, picks the item at index from the list dialog and returns the intent started. */
    private static Intent choose(View card, int button, int index, String item)
    {
        card.findViewById(button).performClick();
        // The latest alert dialog is the one the press just opened.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(item, dialog.getItems()[index].toString());
        dialog.clickOnItem(index);
        // Idling runs any work the item click posted before the started intent is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf((HomeActivity) card.getContext()).getNextStartedActivity();
    }
}
