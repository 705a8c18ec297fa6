package com.teltavex.libalchemy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Bitmap tinting and compositing. The results are new bitmaps of the first argument's size and
 * density.
 */
public class BitmapUtilities {

    /**
     * The colour wherever the mask has alpha, scaled by the mask's alpha.
     */
    public static Bitmap bitmapFromMaskWithColor(Bitmap mask, Color color) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        result.setDensity(mask.getDensity());
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color.intColor(), PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * A copy of bottom with top drawn over it at the origin.
     */
    public static Bitmap bitmapWithBitmapDrawnOnTop(Bitmap bottom, Bitmap top) {
        Bitmap result = bottom.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(top, 0, 0, null);
        return result;
    }
}
