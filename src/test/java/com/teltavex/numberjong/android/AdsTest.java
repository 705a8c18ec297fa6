/*
 * Builds Home and the game screen under Robolectric with a stored ad config, then checks what
 * lands in the ad container and how many lines are logged under the InterstitialAd tag. Each test
 * builds Home through p_startHomeWithAdMobConfig, which stores the config before the activity
 * exists so Home finds it at startup. tearDown clears that config after every test, so each test
 * starts from only the config it loads.
 */
package com.teltavex.numberjong.android;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.teltavex.ram.BannerAdView;
import com.teltavex.ram.RAMManager;
import com.teltavex.ram.RAMManagerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ads through the app: the stored config loads when the download fails. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * The application context shared by config loading, the ads switch and teardown.
     */
    private final Context m_context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws InterruptedException
    {
        // Without this, the config stored by one test would still be there when the next one runs.
        RAMManagerTest.clearConfig(m_context);
    }

    /** A banner shows on Home and in the game; Next Board and Home show an interstitial whose close goes on. */
    @Test
    public void bannerOnBothScreensAndInterstitialOnNextBoardAndHome() throws InterruptedException
    {
        HomeActivity home = p_startHomeWithAdMobConfig();
        // Runs nine seconds of queued main-looper work so Home's banner is in place before it is
        // inspected.
        GameFlow.idle(9);
        p_assertBanner(home);

        GameActivity game = GameFlow.play(home);
        GameFlow.completeBoard(game);
        p_assertBanner(game);
        getInstrumentation().callActivityOnPause(game);
        getInstrumentation().callActivityOnResume(game);
        // A pause and resume must not add a second banner; the container still holds exactly one
        // child.
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.adViewContainer)).getChildCount());

        // The next board is dealt only when the interstitial closes.
        game.findViewById(R.id.game_completed_playnextboard).performClick();
        GameFlow.idle(2);
        // Each interstitial shown adds one line under this tag, so the count only grows: 1 after
        // Next Board, 2 after Home.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals("Step", ((TextView) game.findViewById(R.id.game_levelNameLabel)).getText().toString());

        // Gives the interstitial time to close and the next board time to be dealt before that
        // board is completed.
        GameFlow.idle(2);
        GameFlow.completeBoard(game);
        game.findViewById(R.id.game_completed_home).performClick();
        GameFlow.idle(2);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(game.isFinishing());
    }

    /** With ads turned off: no banner on either screen, and Home leaves the game without an interstitial. */
    @Test
    public void adsOffShowNoBannerAndNoInterstitial() throws InterruptedException
    {
        // Ads are switched off before Home is built, so neither screen ever has ads on.
        RAMManager.manager().setAdsEnabled(m_context, false);
        HomeActivity home = p_startHomeWithAdMobConfig();
        GameActivity game = GameFlow.play(home);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adViewContainer)).getChildCount());
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.adViewContainer)).getChildCount());

        GameFlow.completeBoard(game);
        game.findViewById(R.id.game_completed_home).performClick();
        GameFlow.idle(2);
        assertTrue(game.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    private HomeActivity p_startHomeWithAdMobConfig() throws InterruptedException
    {
        // Stores one entry for banners and one for interstitials, both naming the AdMob driver.
        RAMManagerTest.loadConfig(m_context, 0, 0, false, RAMManagerTest.entry("RAMAdMobDriver", "banner", "100", 1),
                RAMManagerTest.entry("RAMAdMobDriver", "interstitial", "100", 1));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void p_assertBanner(Activity activity)
    {
        // Takes the container's first child as the banner; an empty container fails the test here
        // instead of at an assertion.
        BannerAdView banner = (BannerAdView) ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildAt(0);
        assertTrue(banner.isShown());
        // The banner's own first child must be the AdMob view.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
