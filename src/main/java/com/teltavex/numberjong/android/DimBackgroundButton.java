/*
 * A button that darkens its background while a finger is down on it. It restores the background
 * when the touch ends, is cancelled or moves outside its bounds. Every event still goes to
 * Button's own handling, so clicks behave as usual.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class DimBackgroundButton extends Button {
    public DimBackgroundButton(Context context) {
        super(context);
    }
    public DimBackgroundButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public DimBackgroundButton(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    public boolean onTouchEvent(
            MotionEvent event
    ) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            p_dimAndSelect();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getX() < 0 ||
                    event.getY() < 0 ||
                    event.getX() > getWidth() ||
                    event.getY() > getHeight()) {
                if (m_isSelected) {
                    p_undimAndUnselect();
                }
            }
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP ||
                (event.getAction() == MotionEvent.ACTION_CANCEL))) {
            if (m_isSelected)
                p_undimAndUnselect();
        }

        return super.onTouchEvent(event);
    }

    private void p_dimAndSelect() {
        // mutate gives this button its own drawable state, so the color filter does not darken
        // other views sharing the same background resource.
        Drawable background = getBackground().mutate();
        // Black at alpha 0x99, about 60%, drawn only over the background's own pixels.
        background.setColorFilter(0x99000000, PorterDuff.Mode.SRC_ATOP);
        invalidate();
        m_isSelected = true;
    }

    private void p_undimAndUnselect() {
        Drawable background = getBackground().mutate();
        // A fully transparent filter leaves the background looking as it did before dimming.
        background.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
        invalidate();
        m_isSelected = false;
    }

    private boolean m_isSelected = false;
}
