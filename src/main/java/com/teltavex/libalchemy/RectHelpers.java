/*
 * Turns origin and size into edges: x 10 and width 5 give left 10 and right 15.
 */
package com.teltavex.libalchemy;

import android.graphics.Rect;

/**
 * Rect construction helpers.
 */
public class RectHelpers {

    public static Rect rectFromXYWidthHeight(int x, int y, int width, int height) {
        return new Rect(x, y, x + width, y + height);
    }
}
