package com.teltavex.libalchemy;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Changes a view's RelativeLayout.LayoutParams in place. No layout is requested, so a call made
 * in the parent's onMeasure before super.onMeasure counts in that same pass.
 */
public class RelativeLayoutHelpers {

    public static void setRelativeLayoutMarginTop(View v, int marginTop) {
        p_params(v).topMargin = marginTop;
    }

    public static void setRelativeLayoutMarginBottom(View v, int marginBottom) {
        p_params(v).bottomMargin = marginBottom;
    }

    public static void setRelativeLayoutMarginLeftTop(View v, int marginLeft, int marginTop) {
        RelativeLayout.LayoutParams r = p_params(v);
        r.leftMargin = marginLeft;
        r.topMargin = marginTop;
    }

    public static void setRelativeLayoutWidthHeight(View v, int width, int height) {
        RelativeLayout.LayoutParams r = p_params(v);
        r.width = width;
        r.height = height;
    }

    public static void setRelativeLayoutHeight(View v, int height) {
        p_params(v).height = height;
    }

    private static RelativeLayout.LayoutParams p_params(View v) {
        return (RelativeLayout.LayoutParams)v.getLayoutParams();
    }
}
