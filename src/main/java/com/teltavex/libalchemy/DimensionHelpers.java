/*
 * Rounds dp times display density to pixels: 10 dp at density 1.5 gives 15.
 */
package com.teltavex.libalchemy;

import android.content.Context;

/**
 * Unit conversions.
 */
public class DimensionHelpers {

    public static int convertDPToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
