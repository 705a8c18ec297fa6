/*
 * Connects the AdMob SDK to the RAMDriver banner and interstitial hooks. Each banner view created
 * here gets a listener that records whether its latest request filled, and bannerIsReady reads
 * that record. Interstitial setup stores the ad unit ID. When the activity has interstitials
 * enabled, it starts a load that keeps one ad in m_interstitial. A failed load is retried after
 * the manager's retry time, and a dismissed ad is replaced by a new load. Activity create and
 * destroy hooks move the load target to the newest enabled activity or clear it.
 */
package com.teltavex.ram.drivers;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.teltavex.libalchemy.UITimer;
import com.teltavex.ram.RAMDriver;
import com.teltavex.ram.RAMManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This driver supports app monetization using Google's AdMob.
 */
public class RAMAdMobDriver extends RAMDriver
{
	/**
	 * Load flag for each live banner view. bannerCreateView adds it as false, the view's listener
	 * updates it, and bannerDestroyView removes it; bannerIsReady unboxes it directly.
	 */
	private Map<AdView, Boolean> m_bannerAdLoaded = new HashMap<AdView, Boolean>();
	/**
	 * Set by bannerSetupWithConfig and read at every request for the ad unit ID and debug flag, so
	 * setup must run before any banner view is created.
	 */
	private Map<String, Object> m_bannerConfig = null;
	/**
	 * Activity that interstitial loads are bound to; while it is null, p_loadInterstitial does
	 * nothing.
	 */
	private Activity m_interstitialActivity = null;
	/**
	 * Ad ready to show, or null while a load is pending, after a failure, or once its activity is
	 * destroyed.
	 */
	private InterstitialAd m_interstitial = null;
	private String m_interstitialAdUnitID = null;
	private boolean m_interstitialIsDebug = false;
	
	@Override
	public void bannerSetupWithConfig(Map<String, Object> config)
	{
		m_bannerConfig = config;
		super.bannerSetupWithConfig(config);
	}
	
	@Override
	public View bannerCreateView(Activity activity)
	{
		final AdView view = new AdView(activity);
		view.setAdSize(AdSize.BANNER);
		view.setAdUnitId((String)m_bannerConfig.get("ApiKey1"));
		view.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				// A failed request only marks the view not ready; no retry is scheduled here, so
				// the next bannerCycle call makes the next attempt.
				m_bannerAdLoaded.put(view, false);
				super.onAdFailedToLoad(error);
			}
			
			@Override
			public void onAdLoaded() {
				m_bannerAdLoaded.put(view, true);
				super.onAdLoaded();
			}
		});
		// The entry exists before the first request, so bannerIsReady finds a false value until a
		// listener callback arrives.
		m_bannerAdLoaded.put(view, false);
		this.bannerCycle(view);
		return view;
	}
	
	@Override
	public void bannerDestroyView(View v)
	{
		m_bannerAdLoaded.remove(v);
		super.bannerDestroyView(v);
	}
	
	@Override
	public boolean bannerIsEnabled()
	{
		return true;
	}
	
	@Override
	public boolean bannerIsReady(View v)
	{
		// Only views made by bannerCreateView and not yet destroyed have an entry.
		return m_bannerAdLoaded.get(v);
	}
	
	@Override
	public void bannerCycle(View v)
	{
		AdView view = (AdView)v;
		AdRequest.Builder request = new AdRequest.Builder();
		// In debug mode this registers the fixed test ID and this device's hashed ID before the
		// request. MobileAds applies the configuration process-wide, so it also covers
		// interstitial requests.
		if (RAMManager.YES.equals(m_bannerConfig.get(RAMManager.DebugKey))) {
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", p_curDeviceTestID(view.getContext()))).build());
		}
		// Each cycle loads a fresh ad into the same view, and the outcome comes back through the
		// listener set at creation.
		view.loadAd(request.build());
	}
	
	@Override
	public void bannerOnPause(View v)
	{
		AdView view = (AdView)v;
		// Pauses the SDK view before the base class runs its own pause handling.
		view.pause();
		super.bannerOnPause(v);
	}
	
	@Override
	public void bannerOnResume(View v)
	{
		AdView view = (AdView)v;
		view.resume();
		super.bannerOnResume(v);
	}
	
	@Override
	public void bannerOnDestroy(View v)
	{
		AdView view = (AdView)v;
		view.destroy();
		super.bannerOnDestroy(v);
	}
	
	//
	// Interstitial methods
	//
	
	@Override
	public void interstitialSetupWithConfig(Map<String, Object> config, Activity activity, int activityFlag)
	{
		// The ID and debug flag are stored even when no activity is usable, so a later
		// interstitialOnActivityCreate can still load.
		m_interstitialAdUnitID = (String)config.get("ApiKey1");
		m_interstitialIsDebug = RAMManager.YES.equals(config.get(RAMManager.DebugKey));
		// With no activity, or with interstitials disabled for this activity, setup only records
		// the config.
		if ((activity == null) || !this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			return;
		}
		m_interstitialActivity = activity;
		p_loadInterstitial();
	}
	
	@Override
	public boolean interstitialIsEnabled()
	{
		return true;
	}
	
	@Override
	public boolean interstitialDisplayWithActivity(Activity activity)
	{
		if (!this.interstitialIsEnabled())
		{
			return false;
		}
		if (m_interstitial == null)
		{
			return false;
		}
		// The shown ad stays in m_interstitial until its dismissal callback starts a new load,
		// which clears it.
		m_interstitial.show(activity);
		return true;
	}
	
	@Override
	public void interstitialOnActivityCreate(Activity activity, int activityFlag)
	{
		super.interstitialOnActivityCreate(activity, activityFlag);
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			// Each enabled activity that is created becomes the new load target and starts a fresh
			// load.
			m_interstitialActivity = activity;
			p_loadInterstitial();
		}
	}
	
	@Override
	public void interstitialOnActivityDestroy(Activity activity, int activityFlag)
	{
		super.interstitialOnActivityDestroy(activity, activityFlag);
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			// Only destroying the current target clears the ad, so destroying an older activity
			// keeps the newer activity's ad.
			if (activity == m_interstitialActivity)
			{
				m_interstitial = null;
				m_interstitialActivity = null;
			}
		}
	}
	
	private void p_loadInterstitial()
	{
		// Without an activity or an ad unit ID, the method returns without loading or scheduling a
		// retry.
		if (m_interstitialActivity == null)
		{
			return;
		}
		if (m_interstitialAdUnitID == null)
		{
			return;
		}
		
		AdRequest adRequest = new AdRequest.Builder().build();
		// Cleared first, so interstitialDisplayWithActivity returns false until this load
		// succeeds.
		m_interstitial = null;
		
		InterstitialAd.load(m_interstitialActivity, m_interstitialAdUnitID, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				RAMManager.manager().logDebug("Failed to load admob ad");
				m_interstitial = null;
				// The retry calls p_loadInterstitial again, which re-checks the activity, so
				// retries stop once the activity is destroyed.
				UITimer.scheduledTimerWithTimeInterval(RAMManager.manager().i_interstitialRetryTime(), new Runnable() {
					@Override
					public void run() {
						p_loadInterstitial();
					}
				});
				super.onAdFailedToLoad(loadAdError);
			}
			
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				m_interstitial = interstitialAd;
				m_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// The manager is told the interstitial finished before the next ad starts
						// loading.
						driver_interstitialFinished();
						p_loadInterstitial();
						super.onAdDismissedFullScreenContent();
					}
				});
				super.onAdLoaded(interstitialAd);
			}
		});
	}
	
	//
	// Static methods
	//
	
	private static String p_curDeviceTestID(Context context)
	{
		// The device's ANDROID_ID is MD5-hashed and uppercased into a 32-character hex ID.
		String s = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return p_md5(s).toUpperCase();
	}
	
	private static String p_md5(String s)
	{
		try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform's default charset.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	
	        // Create Hex String
	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes "ff". Padding
	            // turns 0x0a's "a" into "0a", so each of the 16 digest bytes adds exactly two
	            // characters.
	            String h = Integer.toHexString(0xFF & aMessageDigest);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	
	    } catch (NoSuchAlgorithmException e) {
	    }
	    return "";
	}
	
}
