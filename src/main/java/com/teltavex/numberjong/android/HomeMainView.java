/*
 * Lays out the home screen as a logo above a horizontally paged row of cards, sizing the card
 * pager from the screen width and from the height left under the logo. Construction inflates the
 * layout and sets placeholder padding on the pager. Outside the layout editor, it also gives the
 * pager a PageAdapter built from the hosting HomeActivity. Each measure pass works out the logo's
 * top margin and the pager's margins, height and side padding, and only then lets RelativeLayout
 * measure the children. The pages are one game card per board group, then the options card, then
 * the info card.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltavex.libalchemy.DimensionHelpers;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RelativeLayoutHelpers;

import java.util.ArrayList;

public class HomeMainView extends RelativeLayout
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public HomeMainView (Context context)
    {
        super(context);
        p_init();
    }

    public HomeMainView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    public HomeMainView (Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        p_init();
    }

    // ------------------------------------------------------------------------
    // View Lifecycle

    /*
     * Need to override onMeasure to lay out the logo and the card view pager.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // Force the measured dimensions to the given sizes.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));

        // This is the height left for the card and its spacing once the logo's measured height,
        // taken from the previous pass, and a fixed 50 dp are removed.
        final int availableHeight = getMeasuredHeight() - m_logoImageView.getMeasuredHeight() - DimensionHelpers.convertDPToPixels(getContext(), 50);
        final int availableWidth = getMeasuredWidth();

        final double idealCardViewHeightWidth = 1.4;
        int idealCardViewWidth = (int)(0.725*availableWidth);  // Leaves ~14% on both sides for spacing.
        // Cards aim for a height 1.4 times their width. Only the height is clamped below; the
        // width is not reduced to keep that ratio.
        int idealCardViewHeight = (int)(idealCardViewWidth * idealCardViewHeightWidth);
        if (idealCardViewHeight > availableHeight) {
            idealCardViewHeight = availableHeight;
        }

        final int leftOverHeight = availableHeight - idealCardViewHeight;
        // The leftover height is split 1:2:2 between the logo's top margin and the pager's top and
        // bottom margins. Example: a 1000 x 1800 px view, a 300 px logo and 50 dp = 100 px give
        // availableHeight 1400, a 725 x 1015 card and a leftover of 385. That gives a logo margin
        // of 77 and pager margins of 154 each, filling everything except the 50 dp.
        final int logoTopMargin = (int)(leftOverHeight/5.0);

        // Layout the logo
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_logoImageView, logoTopMargin);

        // Layout the card view
        final int cardViewTopMargin = 2*logoTopMargin;
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_cardViewPager, cardViewTopMargin);
        RelativeLayoutHelpers.setRelativeLayoutMarginBottom(m_cardViewPager, cardViewTopMargin);
        RelativeLayoutHelpers.setRelativeLayoutHeight(m_cardViewPager, idealCardViewHeight);

        // Uses the pager width from the previous pass. Since 0.725 plus twice 0.1375 is exactly 1,
        // a pager spanning the full width leaves each page the card width worked out above. The
        // gap between pages is a quarter of the padding, for example 137 and 34 px for a 1000 px
        // pager.
        int sidePadding = (int)(m_cardViewPager.getMeasuredWidth() * 0.1375);  // Leave space for page to peek out
        m_cardViewPager.setPadding(sidePadding,0,sidePadding,0);
        m_cardViewPager.setPageMargin(sidePadding/4);

        // Measure the children with the adjusted layout
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY)
        );
    }

    // ========================================
    // Private: Initialization

    void p_init ()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.view_homemain, this);
        if (v==null) {
            Log.e("HomeMainView", "Invalid view!");
            return;
        }

        LayoutHelpers.attachOutletsToViewForObject(v, this);

        // With clipping to padding off, the pages beside the current one are drawn inside the side
        // padding instead of being cut off.
        m_cardViewPager.setClipToPadding(false);
        m_cardViewPager.setPadding(100,0,100,0);  // We set this to something, but it'll be overridden in onMeasure
        m_cardViewPager.setPageMargin(50);  // Ditto

        if (!isInEditMode()) {
            // The hosting context must be a HomeActivity, which supplies the fragment manager and
            // is handed to the card fragments. This is skipped in the layout editor, whose context
            // is not that activity.
            HomeActivity homeActivity = (HomeActivity)getContext();
            PageAdapter adapter = new PageAdapter(homeActivity.getSupportFragmentManager(), homeActivity);
            m_cardViewPager.setAdapter(adapter);
        }
    }

    // ------------------------------------------------------------------------
    // Subviews

    @LayoutOutlet(R.id.logo)
    private ImageView m_logoImageView = null;

    @LayoutOutlet(R.id.cardViewPager)
    private ViewPager m_cardViewPager = null;

    // ------------------------------------------------------------------------
    // The Page Adapter

    private static class PageAdapter extends FragmentPagerAdapter
    {
        public PageAdapter (FragmentManager fragmentManager, final HomeActivity homeActivity)
        {
            super(fragmentManager);

            // Double-brace initialisation: an anonymous ArrayList subclass whose instance
            // initialiser adds every page once, in page order. getItem returns these same
            // instances, and getCount is the number of board groups plus two.
            m_fragments = new ArrayList<Fragment>() {{

                for (BoardGroupInfo groupInfo : BoardManager.manager().groups()) {
                    add(HomeGameCardFragment.create(groupInfo, homeActivity));
                }

                // The activity is passed as the options card's delegate, so HomeActivity must
                // implement HomeOptionsCardFragmentDelegate.
                add(HomeOptionsCardFragment.create(homeActivity));

                add(new HomeInfoCardFragment());

            }};
        }

        // ========================================
        // FragmentPagerAdapter

        @Override
        public Fragment getItem (int i)
        {
            // i is used directly as an index into the list built in the constructor.
            return m_fragments.get(i);
        }

        @Override
        public int getCount ()
        {
            return m_fragments.size();
        }

        // ========================================
        // Members

        private ArrayList<Fragment> m_fragments = null;

    }

}
