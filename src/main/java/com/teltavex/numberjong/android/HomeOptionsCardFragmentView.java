/*
 * The options card's view, which can only be built from XML because its sole constructor takes an
 * AttributeSet. It inflates its children into itself, gives the card background a coloured stroke
 * and exposes its three buttons for the fragment to wire up. Each measure pass spreads the free
 * height over four equal gaps, used as the buttons' top margins, and then lets RelativeLayout
 * measure.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.Color;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RelativeLayoutHelpers;

public class HomeOptionsCardFragmentView extends RelativeLayout
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public HomeOptionsCardFragmentView (Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root, the layout's children are added here and v is this view.
        View v = inflater.inflate(R.layout.view_homeoptionscardfragment, this);
        if (v==null) {
            Log.e("HomeOptionsCardFragmentView", "Invalid view");
        }

        // The button and background fields stay null until this call fills them, and the stroke
        // line below needs them.
        LayoutHelpers.attachOutletsToViewForObject(v, this);

        m_backgroundView.setStrokeColor(Color.colorWithRGBABytes(130, 97, 30, 0xff));
    }

    // ------------------------------------------------------------------------
    // Accessors

    public Button soundButton ()
    {
        return m_soundButton;
    }

    public Button hintsButton ()
    {
        return m_hintsButton;
    }

    public Button removeAdsButton ()
    {
        return m_removeAdsButton;
    }

    // ------------------------------------------------------------------------
    // View Lifecycle

    /*
     * Need to override onMeasure to properly reposition the top margins.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        final int w = View.MeasureSpec.getSize(widthMeasureSpec);
        final int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        final Resources r = getResources();
        final int topMargin = r.getDimensionPixelOffset(R.dimen.home__card_settings_margin_height);
        final int bottomMargin = topMargin;

        final int numGaps = 4;

        // The measured heights come from the previous pass, as super.onMeasure runs only at the
        // end; before the first pass they are zero.
        final int usedHeight =
            topMargin +
            bottomMargin +
            m_soundButton.getMeasuredHeight() +
            m_hintsButton.getMeasuredHeight() +
            m_removeAdsButton.getMeasuredHeight();
        final int remainingHeight = h-usedHeight;
        // Integer division. Example: h = 900, margins of 20 and three 80 px buttons leave 620, so
        // gap = 155. The sound button gets 175 and the other two get 155 each, leaving one gap
        // plus the bottom margin under the last button. If the content is taller than h, the gap
        // and the margins go negative.
        final int gap = remainingHeight/numGaps;

        int t = topMargin + gap;
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_soundButton, t);

        t = gap;
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_hintsButton, t);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_removeAdsButton, t);

        // Runs after the margins are set, so this pass lays out with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ------------------------------------------------------------------------
    // Subviews

    @LayoutOutlet(R.id.home_options_card_sound)
    private Button m_soundButton = null;

    @LayoutOutlet(R.id.home_options_card_hints)
    private Button m_hintsButton = null;

    @LayoutOutlet(R.id.home_options_card_remove_ads)
    private Button m_removeAdsButton = null;

    @LayoutOutlet(R.id.card_background_view)
    private CardBackgroundView m_backgroundView = null;

}
