/*
 * The small variant of the play button: a DimBackgroundButton with its own generated background
 * bitmap, extra bottom padding and no platform click sound.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class PlaySmallButton extends DimBackgroundButton
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public PlaySmallButton(Context context)
    {
        super(context);
        p_init();
    }

    public PlaySmallButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    // ------------------------------------------------------------------------
    // Implementation Details

    private void p_init ()
    {
        Resources resources = getResources();
        Bitmap image = ButtonImageGenerator.imageForPlaySmallButton(getContext());
        setBackgroundDrawable(new BitmapDrawable(resources, image));

        int topPadding = 0;
        int rightPadding = 0;
        int leftPadding = 0;
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.playSmallButtonBottomPadding);  // some visual adjusting

        // setPadding replaces all four sides, so any left, top or right padding from XML
        // attributes becomes 0. Only the bottom keeps a value, read in whole pixels from a
        // dimension resource.
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        setSoundEffectsEnabled(false);  // We do our own sound effect
    }
}
