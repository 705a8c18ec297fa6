/*
 * A RelativeLayout that inflates its card background layout into itself and draws a stroke whose
 * color can be changed at runtime. The stroke is a nine-patch image recolored with the chosen
 * color. It is set as the background of the stroke view bound from the layout.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.BitmapUtilities;
import com.teltavex.libalchemy.Color;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

public class CardBackgroundView extends RelativeLayout {
    public static final int AdjustmentHeight = 25;
    public static final int AdjustmentWidth = 25;

    public Color strokeColor() {
        return m_strokeColor;
    }

    /**
     * Decodes and tints the stroke image again on each call. It depends on construction having
     * already bound m_strokeView.
     */
    public void setStrokeColor(
            Color strokeColor
    ) {
        m_strokeColor = strokeColor;
        m_strokeView.setBackgroundDrawable(p_strokeViewImageWithColor(m_strokeColor));
    }

    public CardBackgroundView(
            Context context,
            AttributeSet attributes
    ) {
        super(context, attributes);

        m_rootView = LayoutInflater.from(context).inflate(R.layout.view_cardbackground, this);
        if (m_rootView == null) {
            Log.e("CardBackgroundView", "Invalid view!");
        }
        // Binds annotated fields such as m_strokeView to views in the inflated layout.
        LayoutHelpers.attachOutletsToViewForObject(m_rootView, this);
    }

    Drawable p_strokeViewImageWithColor(
            Color color
    ) {
        Bitmap strokeImage = BitmapFactory.decodeResource(getResources(), R.drawable.card_stroke);
        Bitmap tintedStrokeImage = BitmapUtilities.bitmapFromMaskWithColor(
                strokeImage,
                color
        );

        // The stretch data comes from the decoded source bitmap and the pixels from the tinted
        // copy; the empty Rect gives zero padding.
        return new NinePatchDrawable(
                getResources(),
                tintedStrokeImage,
                strokeImage.getNinePatchChunk(),
                new Rect(),
                null
        );
    }

    Drawable p_bevelShadowImage() {
        return getResources().getDrawable(R.drawable.card_bevel_shadow);
    }

    private View m_rootView = null;

    @LayoutOutlet(R.id.cardbackground_stroke)
    private View m_strokeView = null;

    /**
     * Null until setStrokeColor is first called.
     */
    private Color m_strokeColor = null;
}
