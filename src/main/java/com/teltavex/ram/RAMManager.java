package com.teltavex.ram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltavex.libalchemy.AsynchronousDownloadURLTask;
import com.teltavex.libalchemy.UITimer;
import com.teltavex.ram.internal.RAMDriverWithPercent;
import com.teltavex.ram.internal.RAMDriverWithPriority;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class RAMManager {


    @SuppressWarnings("unused")
    public static final String RAMBroadcastAdEnabledChanged = "com.teltavex.ram.broadcast.adenabledchanged";

    /* Config key identifiers */
    /** Identifier for the key that will enable verbose output (log) */
    @SuppressWarnings("unused")
    public static final String VerboseKey = "RAMVerbose";
    /** Identifier for the key that will enable debug output (log) */
    @SuppressWarnings("unused")
    public static final String DebugKey = "RAMDebug";
    /** Identifier for the key that defines the custom identifier that will override the application identifier when checking for configurations from the internet. */
    @SuppressWarnings("unused")
    public static final String CustomIdentifierKey = "RAMCustomIdentifier";

    /* Config values */
    @SuppressWarnings("unused")
    public static final String YES = "YES";
    @SuppressWarnings("unused")
    public static final String NO = "NO";

    /* Activity Enums */
    @SuppressWarnings("unused")
    public static final int RAMActivityFlagNone = 0;
    @SuppressWarnings("unused")
    public static final int RAMActivityFlagInterstitialIsEnabled = 1 << 0;


    /* Interstitial */

    @SuppressWarnings("unused")
    @NonNull
    private WeakReference<Activity> m_interstitialCurrentActivity = new WeakReference<>(null);


    /// Public Instance Methods

    /**
     * Set the custom configuration
     * @param config Your own configuration values
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setCustomConfiguration(@NonNull final Map<String, String> config) {
        // The custom values are merged into each driver's config at load time. Changes made after
        // a config has loaded apply only from the next load.
        m_customConfiguration.clear();
        m_customConfiguration.putAll(config);
    }

    /**
     * Setup the ad configuration (and broadcast manager) given the provided context.
     * @param context Context to use to perform background tasks (such as pulling the configuration file from the server)
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setupWithContext(@NonNull final Context context) {
        // local broadcast manager
        m_localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Keep track of some important values
        m_isVerbose = YES.equals(m_customConfiguration.get(VerboseKey));

        logDebug("RAM initialized");

        // Now that all initial configuration items are set, try to load and enable the ads
        if(areAdsEnabled(context)) {
            this.p_enableAds(context);
        }
    }

    /**
     * Retrieve the next banner ad view for the given activity to present.
     * @param activity The activity to create a banner for
     * @return The next banner ad view to display, or null if ads are disabled.
     */
    @SuppressWarnings("unused")
    @Nullable
    public View createBannerViewForActivity(@NonNull final Activity activity) {
        // Returns null when ads are disabled. Otherwise the banner is registered so later
        // lifecycle calls for this activity reach it.
        if(!areAdsEnabled(activity)) return null;

        // Create the banner
        final @NonNull BannerAdView banner = new BannerAdView(activity);
        banner.refreshBanner();

        // Add it to our array if applicable
        final @Nullable ArrayList<BannerAdView> views = m_adViewsForActivity.get(activity);
        // The map holds the activity strongly, so onActivityDestroy must be called to release it
        // and its banners.
        if(views == null) {
            final @NonNull ArrayList<BannerAdView> newViews = new ArrayList<>();
            newViews.add(banner);
            m_adViewsForActivity.put(activity, newViews);
        }
        else {
            views.add(banner);
        }
        // Return
        return banner;
    }

    /**
     * Display an interstitial ad for the given activity. The given activity must implement RAMInterstitialDelegate.
     * @param activity The activity to display the interstitial for
     * @return true if an interstitial was displayed
     */
    @SuppressWarnings("unused")
    public boolean displayInterstitialForActivity(@NonNull final Activity activity) {
        // Sanity - Check that the activity conforms to the interface that we can to interact with it
        if(!(activity instanceof RAMInterstitialDelegate)){
            Log.e("RAM", "displayInterstitalForActivity(): Activity does not implement RAMInterstitialDelegate. Cannot display interstial.");
            return false;
        }

        // If disabled, don't do anything
        if(!areAdsEnabled(activity)){
            return false;
        }

        // See if we're early
        final long currentTimeInMilliseconds = (new Date()).getTime();
        float secondsSinceLast;
        // Before any ad has been shown, the wait is measured from m_interstitialInitDate, which is
        // set when the singleton is constructed. Until a config has loaded, both intervals are 0,
        // so this gate does not hold anything back.
        if(m_interstitialLastAdShownDate == null){
            // Milliseconds to seconds. Config intervals are in seconds, so 2500 ms gives 2.5
            // against a TimeTillFirst of, say, 3.0.
            secondsSinceLast = (currentTimeInMilliseconds - m_interstitialInitDate.getTime()) / 1000.0f;
            if(secondsSinceLast < m_interstitialTimeTillFirstAd){
                logDebug("RAMManager: Not showing interstitial : " + secondsSinceLast + " < " + m_interstitialTimeTillFirstAd + " (first)");
                return false;
            }
        }
        else{
            secondsSinceLast = (currentTimeInMilliseconds - m_interstitialLastAdShownDate.getTime()) / 1000.0f;
            if(secondsSinceLast < m_interstitialTimeBetweenAds){
                logDebug("RAMManager: Not showing interstitial : " + secondsSinceLast + " < " + m_interstitialTimeBetweenAds + " (between)");
                return false;
            }
        }

        // Figure out some drivers.
        float totalPercent = 0.0f;
        // Weighted pick: draw a point in [0, total) and walk the list subtracting each weight
        // until one exceeds what is left. With weights 50, 30 and 20 the total is 100; a draw of
        // 65 passes the first (65 - 50 = 15) and lands on the second (30 > 15). A driver with
        // weight 0 is never picked, and an empty list gives a total of 0, so this step is skipped.
        for(final RAMDriverWithPercent d : m_interstitialDriverPercentages){
            totalPercent += d.percent;
        }

        float ofChance = (float) (Math.random() * totalPercent);
        for(final RAMDriverWithPercent d : m_interstitialDriverPercentages){
            if(d.percent > ofChance){
                if(d.driver.interstitialDisplayWithActivity(activity)){
                    logDebug("RAMManager: Displayed interstitial from " + d.driver);
                    // The showing activity is only weakly held, so currentInterstitialActivity()
                    // returns null once it has been collected.
                    m_interstitialCurrentActivity = new WeakReference<>(activity);
                    m_interstitialLastAdShownDate = new Date();
                    return true;
                }
                // Only the one picked driver is tried here; if it declines, selection falls to the
                // backfill list, which also holds that same driver, so it may be asked a second
                // time.
                break;
            }
            ofChance -= d.percent;
        }

        // If that fails, fail back. At this point, let's try one by one until one succeeds
        for(final RAMDriverWithPriority d : m_interstitialDriverBackfill){
            if(d.driver.interstitialDisplayWithActivity(activity)){
                logDebug("RAMManager: Displayed interstitial from " + d.driver + " (backfill)");
                m_interstitialCurrentActivity = new WeakReference<>(activity);
                m_interstitialLastAdShownDate = new Date();
                return true;
            }
        }

        // The count is the backfill size; the weighted pick may have tried one of these drivers
        // already.
        logDebug("RAMManager: All interstitial drivers failed (tried " + m_interstitialDriverBackfill.size() + " drivers)");
        return false;
    }

    @SuppressWarnings("unused")
    @Nullable
    public Activity currentInterstitialActivity(){
        return m_interstitialCurrentActivity.get();
    }

    /**
     * Are ads enabled? While ads are enabled by default, there may be reasons to disable them through
     * the client, such as if the user is a "premium" user.
     * @param context Context to use to check preference.
     * @return true if ads are enabled
     */
    @SuppressWarnings("unused")
    public boolean areAdsEnabled(@NonNull final Context context){
        final @NonNull SharedPreferences sp = context.getSharedPreferences(SharedPreferencesIdentifier, Context.MODE_PRIVATE);
        // Ads count as enabled when the key is absent; enabling removes the key rather than
        // storing false.
        return !sp.getBoolean(SharedPreferencesRAMDisabledKey, false); // Enabled by default
    }

    /**
     * Enable or disable ads.
     * @param context Context to use to change preference.
     * @param adsEnabled true to enable ads, false to disable them
     */
    @SuppressWarnings("unused")
    public void setAdsEnabled(@NonNull final Context context, final boolean adsEnabled){
        // Preference management
        final @NonNull SharedPreferences sp = context.getSharedPreferences(SharedPreferencesIdentifier, Context.MODE_PRIVATE);
        final @NonNull SharedPreferences.Editor editor = sp.edit();
        if(adsEnabled){
            // Each call with true starts a new download, even if ads were already enabled, and the
            // result replaces the loaded drivers.
            editor.remove(SharedPreferencesRAMDisabledKey);
            this.p_enableAds(context);
        }
        else{
            editor.putBoolean(SharedPreferencesRAMDisabledKey, true);
            this.p_disableAds();
        }
        // This requires setupWithContext to have run, because m_localBroadcastManager is only set
        // there. The broadcast is sent even when the value did not change.
        m_localBroadcastManager.sendBroadcast(new Intent(RAMBroadcastAdEnabledChanged));
        editor.commit();
    }

    /**
     * Log a debug message to the console if the current RAMManager is configured to let debug messages through.
     * @param message Message to print to the screen.
     */
    public void logDebug(@NonNull String message){
        if(!m_isVerbose) return;
        Log.d("RAM", message);
    }

    /// APP CYCLE ///

    /**
     * Activity lifecycle has dispatched a new onCreate() event. You must dispatch the event by calling
     * this function in every registered activity's onCreate() method. Failure to do so may cause
     * incoherencies.
     */
    public void onActivityCreate(@NonNull final Activity activity, final int ramActivityFlags){
        // Lifecycle events reach only the interstitial drivers that are currently loaded and
        // enabled. A driver loaded later receives the current activity through its setup call
        // instead.
        for(final @NonNull RAMDriverWithPriority d : m_interstitialDriverBackfill){
            d.driver.interstitialOnActivityCreate(activity, ramActivityFlags);
        }
    }

    /**
     * Activity lifecycle has dispatched a new onStart() event. You must dispatch the
     * event by calling this function in every registered activity's onStart() method. Failure to do
     * so may cause incoherencies.
     */
    public void onActivityStart(@NonNull final Activity activity, final int ramActivityFlags){
        m_currentActivity = new WeakReference<>(activity);
        m_currentActivityRamActivityFlags = ramActivityFlags;

        // Forward to the drivers
        for(final @NonNull RAMDriverWithPriority d : m_interstitialDriverBackfill){
            d.driver.interstitialOnActivityStart(activity, ramActivityFlags);
        }
    }

    /**
     * Activity lifecycle has dispatched a new onResume() event. You must dispatch the event by calling
     * this function in every registered activity's onResume() method. Failure to do so may cause
     * incoherencies.
     */
    public void onActivityResume(@NonNull final Activity activity, final int ramActivityFlags){
        m_currentActivity = new WeakReference<>(activity);
        m_currentActivityRamActivityFlags = ramActivityFlags;

        // Forward to the BannerAdView instances
        @Nullable final ArrayList<BannerAdView> bannerViews = m_adViewsForActivity.get(activity);
        if(bannerViews != null) {
            for (@NonNull final BannerAdView b : bannerViews) {
                b.onResume();
            }
        }
    }

    /**
     * Activity lifecycle has dispatched a new onPause() event. You must dispatch the event by calling
     * this function in every registered activity's onPause() method. Failure to do so may cause
     * incoherencies.
     */
    public void onActivityPause(@NonNull final Activity activity, final int ramActivityFlags){
        // Forward to the BannerAdView instances
        @Nullable final ArrayList<BannerAdView> bannerViews = m_adViewsForActivity.get(activity);
        if(bannerViews != null) {
            for (@NonNull final BannerAdView b : bannerViews) {
                b.onPause();
            }
        }
    }

    /**
     * Activity lifecycle has dispatched a new onStop() event. You must dispatch the
     * event by calling this function in every registered activity's onStop() method. Failure to do
     * so may cause incoherencies.
     */
    public void onActivityStop(@NonNull final Activity activity, final int ramActivityFlags){
        // The incoming activity's onStart runs before the outgoing activity's onStop, so the
        // current activity is cleared only if it is still the one stopping.
        if(m_currentActivity.get() == activity){
            m_currentActivity = new WeakReference<>(null);
            m_currentActivityRamActivityFlags = RAMActivityFlagNone;
        }

        // Forward to the drivers
        for(@NonNull final RAMDriverWithPriority d : m_interstitialDriverBackfill){
            d.driver.interstitialOnActivityStop(activity, ramActivityFlags);
        }
    }


    /**
     * Activity lifecycle has dispatched a new onDestroy() event. You must dispatch the
     * event by calling this function in every registered activity's onDestroy() method. Failure to do
     * so may cause incoherencies.
     */
    public void onActivityDestroy(@NonNull final Activity activity, final int ramActivityFlags){
        // Forward to the BannerAdView instances
        @Nullable final ArrayList<BannerAdView> bannerViews = m_adViewsForActivity.get(activity);
        if(bannerViews != null) {
            for (@NonNull final BannerAdView b : bannerViews) {
                b.onDestroy();
            }
        }

        // Forward to the drivers
        for(final @NonNull RAMDriverWithPriority d : m_interstitialDriverBackfill){
            d.driver.interstitialOnActivityDestroy(activity, ramActivityFlags);
        }

        // Remove the banner instances so they are released
        m_adViewsForActivity.remove(activity);
    }

    /**
     * Activity lifecycle has dispatched a new onBackPressed() event. You must dispatch the
     * event by calling this function in every registered activity's onBackPressed() method. Failure to do
     * so may cause incoherencies.
     * @return true if handled
     */
    public boolean onActivityBackPressed(@NonNull final Activity activity, final int ramActivityFlags){
        // Forward to the drivers
        for(final @NonNull RAMDriverWithPriority d : m_interstitialDriverBackfill){
            // Drivers are asked in backfill priority order, and the first to handle the event
            // stops the rest.
            if(d.driver.interstitialOnActivityBackPressed(activity, ramActivityFlags)){
                return true;
            }
        }
        return false;
    }


    /// Package Instance Methods
    public boolean i_nextBannerAdDriver(@NonNull final BannerAdDriverToTryHandler handler){
        // Figure out some drivers.
        float totalPercent = 0.0f;
        // Same weighted pick as for interstitials. Here it draws from m_random, and a handler that
        // refuses the picked driver sends selection to the backfill list.
        for(final RAMDriverWithPercent d : m_bannerDriverPercentages){
            totalPercent += d.percent;
        }

        float ofChance = m_random.nextFloat() * totalPercent;
        for(final RAMDriverWithPercent d : m_bannerDriverPercentages){
            if(d.percent > ofChance){
                if(handler.tryToSwitchToDriver(d.driver)){
                    return true;
                }
                break;
            }
            ofChance -= d.percent;
        }

        // If that fails, fail back. At this point, let's try one by one until one succeeds
        for(final RAMDriverWithPriority d : m_bannerDriverBackfill){
            if(handler.tryToSwitchToDriver(d.driver)){
                return true;
            }
        }

        logDebug("All banner drivers failed. (tried " + m_bannerDriverBackfill.size() + " driver(s))");
        return false;
    }

    @Nullable public LocalBroadcastManager i_localBroadcastManager(){
        return m_localBroadcastManager;
    }

    /// Singleton
    @NonNull
    private static final RAMManager s_manager = new RAMManager();
    @NonNull public static RAMManager manager() {
        return s_manager;
    }
    private RAMManager(){
    }

    /// Helpers - Ads
    private static final String SharedPreferencesIdentifier = "com.teltavex.ram";
    private static final String SharedPreferencesRAMDisabledKey = "RAMDisabled";
    private static final String SharedPreferencesRAMLastConfigKey = "RAMLastConfig";
    private boolean m_isVerbose;
    @NonNull private HashMap<String, String> m_customConfiguration = new HashMap<>();
    @NonNull private HashMap<String, RAMDriver> m_allDrivers = new HashMap<>();
    @NonNull private ArrayList<RAMDriverWithPriority> m_bannerDriverBackfill = new ArrayList<>();
    @NonNull private ArrayList<RAMDriverWithPercent> m_bannerDriverPercentages = new ArrayList<>();
    @NonNull private ArrayList<RAMDriverWithPriority> m_interstitialDriverBackfill = new ArrayList<>();
    @NonNull private ArrayList<RAMDriverWithPercent> m_interstitialDriverPercentages = new ArrayList<>();
    @NonNull private HashMap<Activity, ArrayList<BannerAdView>> m_adViewsForActivity = new HashMap<>();

    // Interstitial
    @NonNull private WeakReference<Activity> m_currentActivity = new WeakReference<>(null);
    private int m_currentActivityRamActivityFlags = RAMManager.RAMActivityFlagNone;
    private double m_interstitialTimeTillFirstAd = 0.0;
    private double m_interstitialTimeBetweenAds = 0.0;
    /**
     * Taken at singleton construction, so the first-ad delay counts from the first use of
     * RAMManager.manager(), not from config load.
     */
    @NonNull private Date m_interstitialInitDate = new Date();
    @Nullable private Date m_interstitialLastAdShownDate = null;

    // Random
    @NonNull private Random m_random = new Random();

    // Broadcast Manager
    @Nullable private LocalBroadcastManager m_localBroadcastManager = null;

    // Config
    private void p_loadConfigFromData(@NonNull final byte[] data){
        // Drop previous configuration
        m_allDrivers.clear();
        m_bannerDriverBackfill.clear();
        m_bannerDriverPercentages.clear();
        m_interstitialDriverBackfill.clear();
        m_interstitialDriverPercentages.clear();

        // Attempt to parse data
        @Nullable JSONObject json;
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            final JSONObject interstitialSettings = json.getJSONObject("Interstitials");
            // First
            {
                m_interstitialTimeTillFirstAd = interstitialSettings.getDouble("TimeTillFirst");
                m_interstitialTimeBetweenAds = interstitialSettings.getDouble("TimeBetween");
            }
            final JSONArray configArr = json.getJSONArray("Config");

            // Read configuration
            for(int i = 0; i < configArr.length(); ++i){
                JSONObject config = configArr.getJSONObject(i);
                @NonNull String classIdentifier = config.getString("Identifier"); // ie: the driver's class name
                // Entries naming the same class share one driver instance, so one object can serve
                // as both a banner and an interstitial driver.
                @Nullable RAMDriver driver = this.p_driverForClassName(classIdentifier);
                @NonNull HashMap<String, Object> driverConfig = new HashMap<>();
                Iterator<String> keys = config.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    driverConfig.put(key, config.get(key));
                }
                //noinspection ConstantConditions
                driverConfig.putAll(m_customConfiguration);

                // If the driver intializes properly, include its information in the parsed drivers
                if(driver != null){
                    // A missing "Type" throws here, and the outer catch then abandons the
                    // remaining entries. A Type other than "banner" or "interstitial" leaves the
                    // driver unregistered.
                    @NonNull String type = (String)driverConfig.get("Type");
                    boolean setupSuccessfully = false;

                    boolean isBanner = type.equals("banner");
                    boolean isInterstitial = type.equals("interstitial");

                    // Initialize
                    if(isBanner){
                        driver.bannerSetupWithConfig(driverConfig);
                        setupSuccessfully = driver.bannerIsEnabled();
                    }
                    else if(isInterstitial){
                        // The activity may be null if no activity is between start and stop when
                        // the config arrives.
                        driver.interstitialSetupWithConfig(driverConfig, m_currentActivity.get(), m_currentActivityRamActivityFlags);
                        setupSuccessfully = driver.interstitialIsEnabled();
                    }

                    // Add
                    if(setupSuccessfully){
                        // "Value" is accepted either as a numeric string or as a JSON number.
                        float percentage = driverConfig.get("Value") instanceof String ? Float.parseFloat((String) driverConfig.get("Value")) : ((Number) driverConfig.get("Value")).floatValue();
                        // A string is parsed. Otherwise the value must unbox as an Integer, which
                        // org.json yields for a plain integer literal; a fractional value throws
                        // and aborts the load.
                        int backfillPriority = driverConfig.get("BackfillPriority") instanceof String ? Integer.parseInt((String) driverConfig.get("BackfillPriority")) : (int)driverConfig.get("BackfillPriority");
                        // Store by backfill priority
                        @NonNull RAMDriverWithPriority withPriority = new RAMDriverWithPriority();
                        withPriority.priority = backfillPriority;
                        withPriority.driver = driver;

                        // Store by percentage of likelihood
                        @NonNull RAMDriverWithPercent withPercent = new RAMDriverWithPercent();
                        withPercent.percent = percentage;
                        withPercent.driver = driver;

                        if(isBanner){
                            m_bannerDriverBackfill.add(withPriority);
                            m_bannerDriverPercentages.add(withPercent);


                            // Sort by backfill priority
                            Collections.sort(m_bannerDriverBackfill, new Comparator<RAMDriverWithPriority>() {
                                @Override
                                public int compare(RAMDriverWithPriority d1, RAMDriverWithPriority d2) {
                                    if(d1.priority < d2.priority){
                                        return -1;
                                    }
                                    if(d1.priority > d2.priority){
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                        }
                        else if(isInterstitial){
                            m_interstitialDriverBackfill.add(withPriority);
                            m_interstitialDriverPercentages.add(withPercent);

                            // Sort by backfill priority
                            Collections.sort(m_interstitialDriverBackfill, new Comparator<RAMDriverWithPriority>() {
                                @Override
                                public int compare(RAMDriverWithPriority d1, RAMDriverWithPriority d2) {
                                    if(d1.priority < d2.priority){
                                        return -1;
                                    }
                                    if(d1.priority > d2.priority){
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                        }
                    }

                }
                else{ //DEBUG
                    logDebug("RAMManager: Unable to find class with name '" + classIdentifier + "' : ignoring driver");
                }
            }


        } catch (Exception e) {
            Log.e("RAM", "Unable to parse config");
            Log.e("RAM", Log.getStackTraceString(e));
        }

        // m_allDrivers counts distinct driver classes instantiated, including ones whose setup
        // left them disabled.
        logDebug("RAMManager: Loaded a total of " + m_allDrivers.size() + " drivers (" + m_bannerDriverBackfill.size() + " banner, " + m_interstitialDriverBackfill.size() + " interstitial)");
    }

    /**
     * The class name from the config is resolved inside com.teltavex.ram.drivers. This returns
     * null when no such class exists or it cannot be instantiated. A class that is not a RAMDriver
     * throws ClassCastException to the caller.
     */
    @Nullable RAMDriver p_driverForClassName(@NonNull final String className){
        // Check if this driver has already been generated
        String namespace = "com.teltavex.ram.drivers";
        String fullClassName = namespace + "." + className;
        @Nullable RAMDriver cachedDriver = m_allDrivers.get(fullClassName);
        if(cachedDriver != null){
            return cachedDriver;
        }

        // Attempt to instantiate a class with this name.
        @Nullable Class classObject;
        try{
            classObject = Class.forName(fullClassName);
        }
        catch (ClassNotFoundException ex){
            return null;
        }

        if(classObject == null) return null;

        @Nullable RAMDriver driver;
        try {
            driver = (RAMDriver)classObject.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null; // Failed to create driver instance
        }
        m_allDrivers.put(fullClassName, driver);
        return driver;
    }

    private void p_enableAds(@NonNull final Context context){
        String identifier = context.getPackageName();
        if(m_customConfiguration.containsKey(CustomIdentifierKey)){
            identifier = m_customConfiguration.get(CustomIdentifierKey);
        }
        // The package name, or the custom identifier when set, selects the remote configuration.
        String address = "https://api.ads-config.example/ram/api.php?app=" + identifier;
        URL url = null;
        try {
            url = new URL(address);
        } catch (MalformedURLException e) {
            logDebug("Invalid URL: " + address + " : disabling");
            Log.e("RAM", Log.getStackTraceString(e));
            this.p_disableAds();
            return;
        }

        AsynchronousDownloadURLTask task = new AsynchronousDownloadURLTask(context, new AsynchronousDownloadURLTask.Delegate() {

            @Override
            public void finishedWithResult(@Nullable byte[] result, boolean error) {
                final @NonNull SharedPreferences sp = context.getSharedPreferences(SharedPreferencesIdentifier, Context.MODE_PRIVATE);
                // On failure the last cached config is loaded, and a new download is scheduled in
                // 60 seconds. Each failed attempt schedules the next, so retries continue until
                // one succeeds.
                if(error || result == null){
                    // Failed; Load old config if possible & set timer
                    p_loadOldConfig(context);
                    UITimer.scheduledTimerWithTimeInterval(60.0, new Runnable() {
                        @Override
                        public void run() {
                            p_enableAds(context);
                        }
                    });

                    return;
                }


                // Save this data for later
                final @NonNull SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                // The raw bytes are cached before parsing, so a config that fails to parse still
                // replaces the previous cached copy.
                String asString = Base64.encodeToString(result, Base64.DEFAULT);
                sharedPreferencesEditor.putString(SharedPreferencesRAMLastConfigKey, asString);
                sharedPreferencesEditor.commit();

                // Proceed
                p_loadConfigFromData(result);


            }
        });
        task.execute(url);
    }

    private void p_loadOldConfig(@NonNull final Context context){
        final @NonNull SharedPreferences sp = context.getSharedPreferences(SharedPreferencesIdentifier, Context.MODE_PRIVATE);
        String asBase64 = sp.getString(SharedPreferencesRAMLastConfigKey, null);
        byte[] data = null;
        if(asBase64 != null){
            data = Base64.decode(asBase64, Base64.DEFAULT);
        }
        if(data != null){
            // Try to parse these values
            this.p_loadConfigFromData(data);
        }
    }

    private void p_disableAds(){
    }

    @SuppressWarnings("WeakerAccess")
    public interface BannerAdDriverToTryHandler {
        /**
         * Attempt to switch ad servers
         * @return true if the ad server was enabled
         */
        boolean tryToSwitchToDriver(@NonNull final RAMDriver driver);
    }

    /**
     * Retrieve the amount of time to wait before trying again to show an interstitial
     * @return The number of seconds to wait before trying again
     */
    @SuppressWarnings("unused")
    public double i_interstitialRetryTime(){
        // Fixed values in seconds; they do not come from the downloaded config.
        return 10;
    }

    /**
     * Retrieve the quick refresh time (if refreshing too fast, how soon can we try again?)
     * @return The number of seconds to wait
     */
    @SuppressWarnings("unused")
    public double i_quickRefreshTimeForBanners(){
        return 4;
    }

    /**
     * Retrieve the refresh time for banner ads
     * @return The number of seconds to wait between refreshes
     */
    @SuppressWarnings("unused")
    public double i_refreshTimeForBanners(){
        return 30;
    }

}
