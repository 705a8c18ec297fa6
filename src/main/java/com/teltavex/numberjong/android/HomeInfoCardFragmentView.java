package com.teltavex.numberjong.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.Color;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.PackageInfoUtilities;
import com.teltavex.libalchemy.RelativeLayoutHelpers;

public class HomeInfoCardFragmentView extends RelativeLayout
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public HomeInfoCardFragmentView (Context context)
    {
        super(context);
        // Each constructor ends in p_init, so the children and their text are set up whether the
        // view is created in code or inflated from XML.
        p_init();
    }

    public HomeInfoCardFragmentView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    public HomeInfoCardFragmentView (Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        p_init();
    }

    // ------------------------------------------------------------------------
    // Accessors

    public Button feedbackButton ()
    {
        return m_feedbackButton;
    }

    public Button visitOurSiteButton ()
    {
        return m_visitOurSiteButton;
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
        // The sizes are taken from the specs whatever their mode, so w and h are the largest size
        // the parent allows.
        final int w = View.MeasureSpec.getSize(widthMeasureSpec);
        final int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // The child heights read below come from the previous measure pass, because
        // super.onMeasure runs only at the end. Before the first pass they are zero.
        final int topMargin = getResources().getDimensionPixelOffset(R.dimen.home__card_settings_margin_height);
        final int bottomMargin = topMargin;

        // The remaining height is spread over 4.5 gaps; the copyright label only gets half a gap.
        final int gap = (int)((h -
            topMargin -
            bottomMargin -
            m_appNameLabel.getMeasuredHeight() -
            m_versionLabel.getMeasuredHeight() -
            m_copyrightLabel.getMeasuredHeight() -
            m_feedbackButton.getMeasuredHeight() -
            m_visitOurSiteButton.getMeasuredHeight()) / 4.5f);

        // Example: h = 1000, margins of 20 each and child heights summing to 290 give gap = (1000
        // - 40 - 290) / 4.5 = 148. The margins set here add up to 3.5 gaps, so about one gap plus
        // the bottom margin is left below the last button.
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_appNameLabel, topMargin + gap);
        // The version label gets no extra space above it, unlike the other children.
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_versionLabel, 0);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_copyrightLabel, (int)(gap * 0.5f));
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_feedbackButton, gap);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_visitOurSiteButton, gap);

        // Runs last, so the RelativeLayout pass uses the margins just set. It also replaces the
        // measured dimension set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ========================================
    // Private: Initialization

    void p_init ()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root adds the layout's children to it and returns this view
        // itself, so v is this.
        View v = inflater.inflate(R.layout.view_homeinfocardfragment, this);
        if (v==null) {
            Log.e("HomeInfoCardFragmentView", "Invalid view");
        }

        // The @LayoutOutlet fields stay null until this call and are used by the lines that
        // follow, so it must come first.
        LayoutHelpers.attachOutletsToViewForObject(v, this);
        // In the layout editor the context is not an Activity, so the cast and the package lookup
        // are skipped and the version label keeps the text from the layout.
        if (!isInEditMode()) {
            PackageInfo packageInfo = PackageInfoUtilities.applicationPackageInfoForActivity((Activity)getContext());
            m_versionLabel.setText(String.format("Version %s", packageInfo.versionName));
        }

        m_appNameLabel.setText(Config.AppName);
        m_copyrightLabel.setText("\u00a92014-15 Acme Studio");

        // Opaque grey outline for the card, with red, green and blue bytes all at 130.
        m_backgroundView.setStrokeColor(Color.colorWithRGBABytes(130, 130, 130, 0xff));
    }

    // ------------------------------------------------------------------------
    // Subviews

    @LayoutOutlet(R.id.card_background_view)
    private CardBackgroundView m_backgroundView = null;

    @LayoutOutlet(R.id.home_info_card_appname)
    private TextView m_appNameLabel = null;

    @LayoutOutlet(R.id.home_info_card_version)
    private TextView m_versionLabel = null;

    @LayoutOutlet(R.id.home_info_card_copyright)
    private TextView m_copyrightLabel = null;

    @LayoutOutlet(R.id.home_info_card_feedback)
    private Button m_feedbackButton = null;

    @LayoutOutlet(R.id.home_info_card_visitoursite)
    private Button m_visitOurSiteButton = null;
}
