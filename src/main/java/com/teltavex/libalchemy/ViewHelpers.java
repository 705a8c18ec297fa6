package com.teltavex.libalchemy;

import android.graphics.Point;
import android.view.View;

/**
 * View coordinate helpers.
 */
public class ViewHelpers {

    /**
     * Maps a point in child's coordinates into ancestor's, through each view's position, scroll
     * and transform (translation, rotation, scale).
     */
    public static Point convertPointFromChildOf(View ancestor, View child, Point point) {
        float[] p = new float[] {point.x, point.y};
        View v = child;
        while (v != ancestor) {
            v.getMatrix().mapPoints(p);
            p[0] += v.getLeft();
            p[1] += v.getTop();
            v = (View)v.getParent();
            p[0] -= v.getScrollX();
            p[1] -= v.getScrollY();
        }
        return new Point(Math.round(p[0]), Math.round(p[1]));
    }
}
