/*
 * Fixed opaque theme colors, each given as red, green, blue and alpha bytes with alpha at 255.
 */
package com.teltavex.numberjong.android;

import com.teltavex.libalchemy.Color;

public class ColorTheme {
    public static Color blueColor() {
        return Color.colorWithRGBABytes(41, 133, 178, 255);
    }

    /**
     * Also used to tint the play and menu buttons.
     */
    public static Color greenColor() {
        return Color.colorWithRGBABytes(41, 178, 41, 255);
    }

    public static Color yellowColor() {
        return Color.colorWithRGBABytes(232, 232, 53, 255);
    }

    public static Color purpleColor() {
        return Color.colorWithRGBABytes(133, 41, 178, 255);
    }
}
