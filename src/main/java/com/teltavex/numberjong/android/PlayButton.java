/*
 * A DimBackgroundButton whose background is the play-button bitmap from ButtonImageGenerator, with
 * the platform click sound turned off.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class PlayButton extends DimBackgroundButton
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public PlayButton(Context context)
    {
        super(context);
        p_init();
    }

    public PlayButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    // ------------------------------------------------------------------------
    // Implementation Details

    private void p_init ()
    {
        Resources resources = getResources();
        // Both constructors run this, so buttons made in code or from XML get the same
        // density-scaled background.
        Bitmap image = ButtonImageGenerator.imageForPlayButton(getContext());
        setBackgroundDrawable(new BitmapDrawable(resources, image));

        setSoundEffectsEnabled(false);  // We do our own sound effect
    }
}
