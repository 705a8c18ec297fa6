package com.teltavex.ram;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of RAMManager: config entries, backfill order, values, time gates and turning ads off. */
@RunWith(RobolectricTestRunner.class)
public class RAMManagerTest
{
    /** An activity that counts the interstitials closed for it. */
    public static class DelegateActivity extends Activity implements RAMInterstitialDelegate
    {
        int m_closed;

        public void ramInterstitialDidClose()
        {
            m_closed++;
        }
    }

    private final Context m_context = RuntimeEnvironment.getApplication();
    private DelegateActivity m_activity;

    @Before
    public void setUp() throws InterruptedException
    {
        // The Application's failed download waits on the main looper; it must load a stored config before
        // anything idles the looper (setup() does), so that every later load comes from a download started here.
        loadConfig(m_context, 0, 0, false, entry("RAMAdMobDriver", "banner", 100, 1));
        m_activity = Robolectric.buildActivity(DelegateActivity.class).setup().get();
        // As ActivityBase does for an activity with interstitials: a config loaded now sets them up for it.
        RAMManager.manager().onActivityStart(m_activity, RAMManager.RAMActivityFlagInterstitialIsEnabled);
    }

    @After
    public void tearDown() throws InterruptedException
    {
        RAMManager.manager().onActivityDestroy(m_activity, RAMManager.RAMActivityFlagInterstitialIsEnabled);
        clearConfig(m_context);
    }

    @Test
    public void entriesJoinTheirListsSortedByPriorityAndWeightedByTextOrNumberValue() throws InterruptedException
    {
        loadConfig(m_context, 0, 0, true,
                entry("RAMAdMobDriver", "banner", "0", 2), entry("RAMAmazonDriver", "banner", 100, 1),
                entry("RAMChartboostDriver", "banner", 0, 0),
                entry("RAMAdMobDriver", "interstitial", "0", 2), entry("RAMChartboostDriver", "interstitial", 0, 1));
        // Amazon is picked by its weight, then the backfill runs by priority; Chartboost has no banners.
        assertEquals(Arrays.asList("RAMAmazonDriver", "RAMAmazonDriver", "RAMAdMobDriver"), triedBannerNames());

        // Both interstitial drivers are ready; with no weight the backfill asks Chartboost (priority 1) first.
        idle(1);
        assertTrue(RAMManager.manager().displayInterstitialForActivity(m_activity));
        assertEquals(1, ShadowLog.getLogsForTag("Chartboost").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        idle(1);
        assertEquals(1, m_activity.m_closed);

        loadConfig(m_context, 0, 0, true, entry("RAMAdMobDriver", "banner", "100", 2), entry("RAMAmazonDriver", "banner", 0, 1));
        assertEquals(Arrays.asList("RAMAdMobDriver", "RAMAmazonDriver", "RAMAdMobDriver"), triedBannerNames());
    }

    @Test
    public void unknownIdentifierOrTypeIsSkippedAndMissingTypeEndsTheConfig() throws InterruptedException
    {
        loadConfig(m_context, 0, 0, true,
                entry("NoSuchDriver", "banner", 100, 0), entry("RAMAmazonDriver", "video", 100, 0),
                entry("RAMAdMobDriver", "banner", 100, 1),
                "{'Identifier':'RAMChartboostDriver','Value':0,'BackfillPriority':0}",
                entry("RAMAmazonDriver", "banner", 0, 0));
        assertEquals(Arrays.asList("RAMAdMobDriver", "RAMAdMobDriver"), triedBannerNames());
    }

    @Test
    public void interstitialsWaitTheTimeBeforeTheFirstAndBetweenAds() throws Exception
    {
        // No interstitial has been shown yet in this run; the gate before the first counts from RAMManager's start.
        Field lastShown = RAMManager.class.getDeclaredField("m_interstitialLastAdShownDate");
        lastShown.setAccessible(true);
        lastShown.set(RAMManager.manager(), null);

        String[] admob = {entry("RAMAdMobDriver", "banner", 100, 1), entry("RAMAdMobDriver", "interstitial", 100, 1)};
        loadConfig(m_context, 1e9, 0, true, admob);
        idle(1);
        assertFalse(RAMManager.manager().displayInterstitialForActivity(m_activity));

        loadConfig(m_context, 0, 1e9, true, admob);
        idle(1);
        assertTrue(RAMManager.manager().displayInterstitialForActivity(m_activity));
        idle(1);
        assertFalse(RAMManager.manager().displayInterstitialForActivity(m_activity));

        loadConfig(m_context, 0, 0, true, admob);
        idle(1);
        assertTrue(RAMManager.manager().displayInterstitialForActivity(m_activity));
        idle(1);
        assertEquals(2, m_activity.m_closed);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void aNewFlaggedActivityWaitsForItsOwnInterstitialAndKeepsItWhenTheOldOneGoes() throws InterruptedException
    {
        int flag = RAMManager.RAMActivityFlagInterstitialIsEnabled;
        for (String driver : new String[] {"RAMAdMobDriver", "RAMAmazonDriver"})
        {
            loadConfig(m_context, 0, 0, true, entry("RAMAdMobDriver", "banner", 100, 1), entry(driver, "interstitial", 100, 1));
            idle(1);
            DelegateActivity next = Robolectric.buildActivity(DelegateActivity.class).setup().get();
            RAMManager.manager().onActivityCreate(next, flag);
            assertFalse(driver, RAMManager.manager().displayInterstitialForActivity(next));
            idle(1);
            RAMManager.manager().onActivityDestroy(m_activity, flag);
            assertTrue(driver, RAMManager.manager().displayInterstitialForActivity(next));
            idle(1);
            RAMManager.manager().onActivityDestroy(next, flag);
        }
    }

    @Test
    public void turningAdsOffHidesTheBannerAndStopsInterstitials() throws InterruptedException
    {
        loadConfig(m_context, 0, 0, true, entry("RAMAdMobDriver", "banner", 100, 1), entry("RAMAdMobDriver", "interstitial", 100, 1));
        BannerAdView banner = (BannerAdView) RAMManager.manager().createBannerViewForActivity(m_activity);
        idle(9);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        RAMManager.manager().setAdsEnabled(m_context, false);
        idle(1);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertNull(RAMManager.manager().createBannerViewForActivity(m_activity));
        assertFalse(RAMManager.manager().displayInterstitialForActivity(m_activity));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /**
     * Stores the config as the last downloaded one and waits until a failed download has loaded it: the
     * download started by the Application, or with download a new one started by turning ads on.
     */
    public static void loadConfig(Context context, double first, double between, boolean download, String... entries)
            throws InterruptedException
    {
        String json = "{'Interstitials':{'TimeTillFirst':" + first + ",'TimeBetween':" + between + "},'Config':["
                + String.join(",", entries) + "]}";
        context.getSharedPreferences("com.teltavex.ram", Context.MODE_PRIVATE).edit()
                .putString("RAMLastConfig", Base64.encodeToString(json.replace('\'', '"').getBytes(), Base64.DEFAULT)).commit();
        List<RAMDriver> before = triedBanners();
        if (download)
        {
            RAMManager.manager().setAdsEnabled(context, true);
        }
        // Each load makes new drivers, so the first banner driver changes (or the list empties).
        for (int i = 0; i < 3000; i++)
        {
            shadowOf(getMainLooper()).idle();
            List<RAMDriver> now = triedBanners();
            if (now.isEmpty() ? !before.isEmpty() : !before.contains(now.get(0)))
            {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("config not loaded");
    }

    /** Loads a config without drivers, so no later test starts with these. */
    public static void clearConfig(Context context) throws InterruptedException
    {
        if (!triedBanners().isEmpty())
        {
            loadConfig(context, 0, 0, true);
        }
    }

    /** A config entry; a String value is written as text, a number as a number. */
    public static String entry(String identifier, String type, Object value, int priority)
    {
        String v = value instanceof String ? "'" + value + "'" : value.toString();
        return "{'Identifier':'" + identifier + "','Type':'" + type + "','Value':" + v + ",'BackfillPriority':" + priority
                + ",'ApiKey1':'key','ApiKey2':'signature'}";
    }

    /** The banner drivers asked in turn when none of them takes the banner: the weighted pick, then the backfill. */
    private static List<RAMDriver> triedBanners()
    {
        final List<RAMDriver> tried = new ArrayList<RAMDriver>();
        RAMManager.manager().i_nextBannerAdDriver(new RAMManager.BannerAdDriverToTryHandler()
        {
            public boolean tryToSwitchToDriver(RAMDriver driver)
            {
                tried.add(driver);
                return false;
            }
        });
        return tried;
    }

    private static List<String> triedBannerNames()
    {
        List<String> names = new ArrayList<String>();
        for (RAMDriver d : triedBanners())
        {
            names.add(d.getClass().getSimpleName());
        }
        return names;
    }

    private static void idle(int seconds)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
