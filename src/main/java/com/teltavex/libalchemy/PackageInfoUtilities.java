package com.teltavex.libalchemy;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's own package information.
 */
public class PackageInfoUtilities
{
    /**
     * The package information of the activity's app (versionName, versionCode).
     */
    public static PackageInfo applicationPackageInfoForActivity(Activity activity)
    {
        try
        {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The app's own package is always installed.
            throw new RuntimeException(e);
        }
    }
}
