/*
 * Tests the RateMe prompt through its score counter and the StartTime it keeps in the RateMe
 * shared preferences. p_addBoards raises the score and p_startedHoursAgo moves the stored start
 * back, so a test can cross the 8-board and one-day thresholds without waiting. p_ask shows the
 * default alert, and p_press clicks one of its buttons, then idles the main looper so the click's
 * work runs. The first test goes through a real game; the other two use a bare Activity.
 */
package com.teltavex.numberjong.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.teltavex.libalchemy.RateMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate-me prompt that the Application sets up for 8 completed boards and 1 day. */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest
{
    private static final String Package = "com.teltavex.numberjong.android";

    /** The completed board that reaches the minimum after a day asks to rate; Feedback opens a mail. */
    @Test
    public void completingTheEighthBoardAfterADayAsksToRate()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Seven boards now, plus the one completed below, make the minimum of eight.
        p_addBoards(home, 7);
        // 25 hours is past the one-day minimum.
        p_startedHoursAgo(home, 25);
        GameActivity game = GameFlow.play(home);
        // No prompt yet, since the score is still one short.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GameFlow.completeBoard(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Number Jong", shadowOf(dialog).getTitle().toString());
        // The neutral button is Feedback, which starts a mail to the support address given to the
        // prompt.
        p_press(dialog, AlertDialog.BUTTON_NEUTRAL);
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Number Jong Feedback (rateme) - "));
    }

    /** Not before the minimum score nor before the days; once asked, both count again from then. */
    @Test
    public void asksOnlyAfterMinimumScoreAndDays()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        p_addBoards(activity, 7);
        // 48 hours is not enough while the score is 7.
        p_startedHoursAgo(activity, 48);
        assertFalse(RateMe.rateMe().shouldShowRateMe(activity));
        p_addBoards(activity, 1);
        // With 8 boards, a start only 23 hours back still fails the day rule.
        p_startedHoursAgo(activity, 23);
        assertFalse(RateMe.rateMe().shouldShowRateMe(activity));
        p_startedHoursAgo(activity, 25);
        assertTrue(RateMe.rateMe().shouldShowRateMe(activity));

        // After Feedback, 8 new boards are not enough until the start is a day old again, so both
        // counts restart from the prompt.
        p_press(p_ask(activity), AlertDialog.BUTTON_NEUTRAL);
        p_addBoards(activity, 8);
        assertFalse(RateMe.rateMe().shouldShowRateMe(activity));
        p_startedHoursAgo(activity, 25);
        assertTrue(RateMe.rateMe().shouldShowRateMe(activity));
    }

    /** Rating (store page) or declining ends the asking. */
    @Test
    public void neverAsksAgainAfterRatedOrDeclined()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rating opens the store page for the package and ends the prompts, even with 8 boards and
        // 48 hours.
        p_press(p_ask(activity), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + Package, shadowOf(activity).getNextStartedActivity().getDataString());
        p_addBoards(activity, 8);
        p_startedHoursAgo(activity, 48);
        assertFalse(RateMe.rateMe().shouldShowRateMe(activity));

        // Clearing the RateMe preferences forgets the rating so that declining is tested on its
        // own.
        activity.getSharedPreferences("RateMe", Context.MODE_PRIVATE).edit().clear().commit();
        p_press(p_ask(activity), AlertDialog.BUTTON_NEGATIVE);
        // Declining starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        p_addBoards(activity, 8);
        p_startedHoursAgo(activity, 48);
        assertFalse(RateMe.rateMe().shouldShowRateMe(activity));
    }

    private static AlertDialog p_ask(Activity activity)
    {
        RateMe.rateMe().showDefaultAlert(activity, "support@mail.example", "Feedback", "Number Jong", Package);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void p_press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void p_addBoards(Context context, int count)
    {
        for (int i = 0; i < count; i++)
        {
            RateMe.rateMe().addOneToScore(context);
        }
    }

    /** RateMe reads the wall clock against the start time it stored; this moves that start back. */
    private static void p_startedHoursAgo(Context context, int hours)
    {
        // The hours are multiplied as a long, so large counts don't overflow int.
        context.getSharedPreferences("RateMe", Context.MODE_PRIVATE).edit()
                .putLong("StartTime", System.currentTimeMillis() - hours * 3600000L).commit();
    }
}
