package com.teltavex.libalchemy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Feedback mails to the studio.
 */
public class Feedback
{
    /**
     * Opens a new mail to the address, its subject naming the app and its version; body may be null.
     */
    public static void displayNewFeedbackEmail(Activity activity, String email, String appName, String body)
    {
        String version = PackageInfoUtilities.applicationPackageInfoForActivity(activity).versionName;
        sendEmail(activity, email, appName + " Feedback - " + version, body);
    }

    /**
     * Opens a new mail in the mail app.
     */
    static void sendEmail(Activity activity, String email, String subject, String body)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }
}
