/*
 * Starts the home activity directly and idles the main looper so posted work runs. It then checks
 * that the logo is shown and that the card pager has the group count plus two pages: a game card
 * per group from index 0, then the options card at the group count, then the info card.
 */
package com.teltavex.numberjong.android;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts on the home screen with the logo and one card per group, options and info. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest
{
    @Test
    public void startShowsLogoAndOneCardPerGroupThenOptionsAndInfo()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        ImageView logo = home.findViewById(R.id.logo);
        assertNotNull(logo.getDrawable());
        assertTrue(logo.isShown());

        ViewPager pager = home.findViewById(R.id.cardViewPager);
        int groups = BoardManager.manager().groups().size();
        // At least one group is needed, or index 0 would be the options card rather than a game
        // card.
        assertTrue(groups > 0);
        assertEquals(groups + 2, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeGameCardFragment);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(groups) instanceof HomeOptionsCardFragment);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(groups + 1) instanceof HomeInfoCardFragment);
    }
}
