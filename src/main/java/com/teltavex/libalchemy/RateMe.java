package com.teltavex.libalchemy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the app once the score has reached the minimum and the days have passed,
 * and never again once the player rated or declined. Its state is kept in shared preferences.
 */
public class RateMe
{
    // singleton
    private static RateMe s_rateMe = new RateMe();
    public static RateMe rateMe()
    {
        return s_rateMe;
    }

    private int m_minimumScore = 0;
    private int m_numberOfDaysToWait = 0;

    public void setMinimumScore(int minimumScore)
    {
        m_minimumScore = minimumScore;
    }

    public void setNumberOfDaysToWait(int numberOfDaysToWait)
    {
        m_numberOfDaysToWait = numberOfDaysToWait;
    }

    /**
     * Stores now as the time tracking started, unless a time is stored already.
     */
    public void startTracking(Context context)
    {
        SharedPreferences prefs = p_sharedPrefs(context);
        if (!prefs.contains(StartTimeKey))
        {
            prefs.edit().putLong(StartTimeKey, System.currentTimeMillis()).apply();
        }
    }

    public void addOneToScore(Context context)
    {
        SharedPreferences prefs = p_sharedPrefs(context);
        prefs.edit().putInt(ScoreKey, prefs.getInt(ScoreKey, 0) + 1).apply();
    }

    /**
     * True when the score has reached the minimum and the days have passed, unless the player rated
     * or declined.
     */
    public boolean shouldShowRateMe(Context context)
    {
        SharedPreferences prefs = p_sharedPrefs(context);
        return !prefs.getBoolean(DoneKey, false)
                && prefs.getInt(ScoreKey, 0) >= m_minimumScore
                && System.currentTimeMillis() - prefs.getLong(StartTimeKey, 0) >= m_numberOfDaysToWait * DayMillis;
    }

    /**
     * Asks to rate the package's store page, to send feedback (a mail to the support address with
     * the subject) or to decline. Rating or declining ends the asking; otherwise the score and days
     * are counted again from now.
     */
    public void showDefaultAlert(final Activity activity, final String supportEmail, final String subject,
                                 String appName, final String packageName)
    {
        p_sharedPrefs(activity).edit().putInt(ScoreKey, 0).putLong(StartTimeKey, System.currentTimeMillis()).apply();

        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", would you take a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        presentAppStoreToRate(activity, packageName);
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Feedback.sendEmail(activity, supportEmail, subject, null);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        p_sharedPrefs(activity).edit().putBoolean(DoneKey, true).apply();
                    }
                })
                .show();
    }

    /**
     * Opens the package's page in the store app; the player counts as having rated.
     */
    public void presentAppStoreToRate(Activity activity, String packageName)
    {
        p_sharedPrefs(activity).edit().putBoolean(DoneKey, true).apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    // internal
    private static final String CommonPrefs = "RateMe";
    private static final String ScoreKey = "Score";
    private static final String StartTimeKey = "StartTime";
    private static final long DayMillis = 24 * 60 * 60 * 1000L;
    /** Set once the player rated or declined. */
    private static final String DoneKey = "Done";

    private SharedPreferences p_sharedPrefs(Context context)
    {
        return context.getSharedPreferences(CommonPrefs, Context.MODE_PRIVATE);
    }

    private RateMe()
    {
    }
}
