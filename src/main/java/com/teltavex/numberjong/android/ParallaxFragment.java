/*
 * A base fragment that stores a parallax amount, zero until set, for subclasses to read. It also
 * offers helpers that read and write the left and top margins of views laid out in a
 * RelativeLayout.
 */
package com.teltavex.numberjong.android;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.teltavex.libalchemy.Assert;

public class ParallaxFragment extends Fragment
{
    // ------------------------------------------------------------------------
    // Accessors

    public float parallaxAmount ()
    {
        return m_parallaxAmount;
    }

    public void setParallaxAmount (float parallaxAmount)
    {
        m_parallaxAmount = parallaxAmount;
    }

    // ------------------------------------------------------------------------
    // Implementation Details

    protected int p_relativeLayoutMarginLeft (View v)
    {
        // The cast throws if the view carries some other kind of layout params. Missing params are
        // reported through Assert, after which the getters return 0 and the setter does nothing.
        RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams)v.getLayoutParams();
        Assert.assertTrue((r!=null), "No relative layout params");
        if (r==null) {
            return 0;
        }

        return r.leftMargin;
    }

    @SuppressWarnings("SameParameterValue")
    protected int p_relativeLayoutMarginTop (View v)
    {
        RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams)v.getLayoutParams();
        Assert.assertTrue((r!=null), "No relative layout params");
        if (r==null) {
            return 0;
        }

        return r.topMargin;
    }

    protected void p_setRelativeLayoutMarginLeft (View v, int marginLeft)
    {
        RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams)v.getLayoutParams();
        Assert.assertTrue((r!=null), "No relative layout params");
        if (r==null) {
            return;
        }

        // Only the field is written and no layout is requested, so the view moves at the next
        // layout pass.
        r.leftMargin = marginLeft;
    }

    // ------------------------------------------------------------------------
    // Members

    private float m_parallaxAmount = 0;
}
