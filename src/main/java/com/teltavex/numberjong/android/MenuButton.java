/*
 * A DimBackgroundButton styled for menus, with white text over a background bitmap from
 * ButtonImageGenerator and the platform click sound turned off.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.teltavex.libalchemy.Color;

public class MenuButton extends DimBackgroundButton
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public MenuButton(Context context)
    {
        super(context);
        p_init();
    }

    public MenuButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    // ------------------------------------------------------------------------
    // Implementation Details

    private void p_init ()
    {
        Resources resources = getResources();
        Bitmap image = ButtonImageGenerator.imageForMenuButton(getContext());
        // The bitmap is wrapped with the view's resources, so the drawable takes the screen's
        // density and scales for it.
        setBackgroundDrawable(new BitmapDrawable(resources, image));

        setSoundEffectsEnabled(false); // We do our own sound effect
        setTextColor(Color.whiteColor().intColor());
    }
}
