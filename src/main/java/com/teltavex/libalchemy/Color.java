/*
 * Wraps one ARGB int, built by parsing a hex string, by packing 0-255 components, or by rounding
 * 0-1 gray and alpha fractions; intColor hands the int to drawing calls.
 */
package com.teltavex.libalchemy;

/**
 * An immutable colour held as an Android ARGB int.
 */
public class Color {
    private final int m_color;

    private Color(int color) {
        m_color = color;
    }

    /**
     * Parses "#RRGGBB" (or "#AARRGGBB").
     */
    public static Color colorFromHexString(String hex) {
        return new Color(android.graphics.Color.parseColor(hex));
    }

    /**
     * Components are 0-255.
     */
    public static Color colorWithRGBABytes(int red, int green, int blue, int alpha) {
        // The platform call takes alpha first, unlike this method's parameters.
        return new Color(android.graphics.Color.argb(alpha, red, green, blue));
    }

    /**
     * A gray level and an alpha, both 0-1.
     */
    public static Color colorWithWhiteAlphaPercent(float white, float alpha) {
        // Rounds the fraction to a byte: 0.5 gives round(127.5) = 128 for each of red, green and
        // blue.
        int w = Math.round(white * 255);
        return colorWithRGBABytes(w, w, w, Math.round(alpha * 255));
    }

    public static Color clearColor() {
        return new Color(android.graphics.Color.TRANSPARENT);
    }

    public static Color whiteColor() {
        return new Color(android.graphics.Color.WHITE);
    }

    public static Color grayColor() {
        return colorWithWhiteAlphaPercent(0.5f, 1.0f);
    }

    public int intColor() {
        return m_color;
    }
}
