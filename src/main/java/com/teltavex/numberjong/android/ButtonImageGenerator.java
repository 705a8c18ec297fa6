/*
 * Builds the bitmaps for the play and menu buttons by tinting a mask drawable with a color and
 * drawing an effects drawable over it. Each public method creates its bitmap on the first call and
 * keeps it in a static field. Later calls return that same instance and ignore the context passed
 * in.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltavex.libalchemy.BitmapUtilities;
import com.teltavex.libalchemy.Color;

public class ButtonImageGenerator {

    public static Bitmap imageForPlayButton(
            Context context
    ) {
        if (s_cachedPlayButton != null)
            return s_cachedPlayButton;

        s_cachedPlayButton = p_generateImageFromColorAndFX(
                context,
                R.drawable.button_play_color,
                ColorTheme.greenColor(),
                R.drawable.button_play_fx
        );

        return s_cachedPlayButton;
    }

    public static Bitmap imageForMenuButton(
            Context context
    ) {
        if (s_cachedMenuButton != null)
            return s_cachedMenuButton;

        s_cachedMenuButton = p_generateImageFromColorAndFX(
                context,
                R.drawable.button_menu_color,
                ColorTheme.greenColor(),
                R.drawable.button_menu_fx
        );

        return s_cachedMenuButton;
    }

    public static Bitmap imageForGrayMenuButton(
            Context context
    ) {
        if (s_cachedGrayMenuButton != null)
            return s_cachedGrayMenuButton;

        // Uses the same resources as imageForMenuButton with gray instead of green, and is cached
        // separately so both variants can exist at once.
        s_cachedGrayMenuButton = p_generateImageFromColorAndFX(
                context,
                R.drawable.button_menu_color,
                Color.grayColor(),
                R.drawable.button_menu_fx
        );

        return s_cachedGrayMenuButton;
    }


    public static Bitmap imageForPlaySmallButton(
            Context context
    ) {
        if (s_cachedPlaySmallButton != null)
            return s_cachedPlaySmallButton;

        s_cachedPlaySmallButton = p_generateImageFromColorAndFX(
                context,
                R.drawable.button_play_small_color,
                ColorTheme.greenColor(),
                R.drawable.button_play_small_fx
        );

        return s_cachedPlaySmallButton;
    }

    /**
     * Both resources are decoded on every call. Only the mask is recolored, so the effects layer
     * drawn on top keeps its own colors.
     */
    private static Bitmap p_generateImageFromColorAndFX(
            Context context,
            int colorResID,
            Color color,
            int fxResID
    ) {
        Bitmap colorBitmap = BitmapUtilities.bitmapFromMaskWithColor(
                BitmapFactory.decodeResource(context.getResources(), colorResID),
                color
        );
        return BitmapUtilities.bitmapWithBitmapDrawnOnTop(
                colorBitmap,
                BitmapFactory.decodeResource(context.getResources(), fxResID)
        );
    }

    /**
     * Each stays null until its matching method first runs, and nothing here ever clears them.
     */
    private static Bitmap s_cachedPlayButton = null;
    private static Bitmap s_cachedPlaySmallButton = null;
    private static Bitmap s_cachedMenuButton = null;
    private static Bitmap s_cachedGrayMenuButton = null;
}
