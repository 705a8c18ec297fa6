/*
 * Launches the app as the Android host would, without assertions, then saves the screen to a PNG
 * and prints its visible texts. The activity to start is found by querying the package manager for
 * MAIN/LAUNCHER. The main looper then runs for two seconds so that delayed startup work shows up
 * before the decor view is drawn.
 */
package com.teltavex.numberjong.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: does the Android host's part of a launch. Resolves the MAIN/LAUNCHER activity from the
 * manifest, launches it with the real Application, lets the main looper run, saves the screen to
 * target/screen-home.png and prints the texts that show. Run with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        android.app.Application application = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        // The first matching activity is taken; with no launcher activity, get(0) throws.
        ResolveInfo launcher = application.getPackageManager().queryIntentActivities(launch, 0).get(0);
        System.out.println("Application: " + application.getClass().getName() + ", launcher: " + launcher.activityInfo.name);

        // asSubclass throws if the launcher class isn't an Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Runs main-looper tasks due within the next two simulated seconds, including delayed
        // posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The output folder comes from the buildDir system property and falls back to "target",
        // relative to the working directory.
        File file = new File(System.getProperty("buildDir", "target"), "screen-home.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen (" + root.getWidth() + "x" + root.getHeight() + ") saved to " + file.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view)
    {
        // A text is printed only if it is non-empty, shown and at least partly on screen.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0)
        {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                // The walk is depth-first, so texts print in the view tree's child order.
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
