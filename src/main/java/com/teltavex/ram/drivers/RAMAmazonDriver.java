/*
 * Connects the Amazon ads SDK to the RAMDriver banner and interstitial hooks. Banner setup and
 * interstitial setup share one registration that sets the app key, and only the first of the two
 * calls applies it. Each banner is a 320x50 AdLayout whose listener records load state and, on
 * failure, retries after the banner refresh time. Interstitials are rebuilt as a new
 * InterstitialAd for the current activity on setup, on each enabled activity creation, after
 * dismissal and after each failed load. m_interstitialLoaded gates display.
 */
package com.teltavex.ram.drivers;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.InterstitialAd;
import com.teltavex.libalchemy.UITimer;
import com.teltavex.ram.RAMDriver;
import com.teltavex.ram.RAMManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This driver implements banners and interstitials over Amazon ads.
 */

public class RAMAmazonDriver extends RAMDriver
{
	/**
	 * Load flag for each live banner view. Having a key here also tells the failure callback that
	 * the view has not been destroyed.
	 */
	private Map<AdLayout, Boolean>	m_bannerAdLoaded      = new HashMap<AdLayout, Boolean>();
	private InterstitialAd			m_interstitial        = null;
	/**
	 * Set true only by onAdLoaded of the current instance, and reset to false on each reload,
	 * dismissal or failure.
	 */
	private boolean					m_interstitialLoaded  = false;
	/**
	 * Activity that new InterstitialAd instances are built on; null stops reloads, including
	 * pending retries.
	 */
	private Activity				m_interstitialActivity;
	/**
	 * Set after the first registration call, so later calls from the other setup method skip
	 * setAppKey and ignore their config.
	 */
	private boolean					m_registered          = false;
	
	//
	// Banner stuff
	//
	
	@Override
	public void bannerSetupWithConfig(Map<String, Object> config)
	{
		// Banner setup only ensures registration; no banner config is kept because banner creation
		// needs none.
		this.p_registerAmazonIfNeededWithConfig(config);
	}
	
	@Override
	public View bannerCreateView(Activity activity)
	{
		final AdLayout view = new AdLayout(activity, AdSize.SIZE_320x50);
		// These params center the banner horizontally and take effect when the banner's parent is
		// a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AdLayout.LayoutParams.WRAP_CONTENT, AdLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);
		view.setListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				m_bannerAdLoaded.put(view, true);
			}
			
			@Override
			public void onAdFailedToLoad(Ad ad, AdError adError) {
				RAMManager.manager().logDebug("AmazonDriver: Banner failure " + adError.getMessage());
				// A view destroyed while its request was pending stays out of the map and is not retried.
				if (!m_bannerAdLoaded.containsKey(view))
				{
					return;
				}
				m_bannerAdLoaded.put(view, false);
				// The retry holds the view weakly, so a collected view is simply skipped when the
				// timer fires.
				final WeakReference<AdLayout> weakView = new WeakReference<AdLayout>(view);
				// Banner retries wait the manager's banner refresh time, not the interstitial
				// retry time.
				UITimer.scheduledTimerWithTimeInterval(RAMManager.manager().i_refreshTimeForBanners(), new Runnable() {
					@Override
					public void run() {
						AdLayout retryView = weakView.get();
						if (retryView != null)
						{
							retryView.loadAd();
						}
					}
				});
			}
			
			@Override
			public void onAdExpanded(Ad ad) {
			}
			
			@Override
			public void onAdCollapsed(Ad ad) {
			}
			
			@Override
			public void onAdDismissed(Ad ad) {
			}
		});
		// The entry is added before the first request, so bannerIsReady and the failure guard both
		// see the view as live.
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
		// Only views from bannerCreateView that have not been destroyed have an entry.
		return m_bannerAdLoaded.get(v);
	}
	
	@Override
	public void bannerCycle(View v)
	{
		AdLayout view = (AdLayout)v;
		view.loadAd();
	}
	
	@Override
	public void bannerDidAppear(View v)
	{
		// Asks for a layout pass once the banner is on screen, before the base class handles the
		// appearance.
		v.requestLayout();
		super.bannerDidAppear(v);
	}
	
	@Override
	public void bannerOnDestroy(View v)
	{
		AdLayout view = (AdLayout)v;
		view.destroy();
	}
	
	//
	// Interstitial stuff
	//
	
	@Override
	public void interstitialSetupWithConfig(Map<String, Object> config, Activity activity, int activityFlag)
	{
		this.p_registerAmazonIfNeededWithConfig(config);
		// Registration happens even when there is no usable activity, so banner setup later finds
		// the SDK already configured.
		if ((activity == null) || !this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			return;
		}
		m_interstitialActivity = activity;
		this.p_reloadInterstitial();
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
		RAMManager.manager().logDebug("AmazonDriver: loaded? " + m_interstitialLoaded);
		// A loaded flag and a non-null instance are both required; after the activity is
		// destroyed, the instance is null.
		if (!m_interstitialLoaded)
		{
			return false;
		}
		if (m_interstitial == null)
		{
			return false;
		}
		// This instance is replaced when its dismissal callback calls p_reloadInterstitial.
		m_interstitial.showAd();
		return true;
	}
	
	@Override
	public void interstitialOnActivityCreate(Activity activity, int activityFlag)
	{
		super.interstitialOnActivityCreate(activity, activityFlag);
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			// Each enabled activity that is created becomes the target and gets a freshly built
			// interstitial.
			m_interstitialActivity = activity;
			this.p_reloadInterstitial();
		}
	}
	
	@Override
	public void interstitialOnActivityDestroy(Activity activity, int activityFlag)
	{
		super.interstitialOnActivityDestroy(activity, activityFlag);
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			// Only destroying the current target clears it, so a newer activity's interstitial
			// survives an older activity's destruction.
			if (activity == m_interstitialActivity)
			{
				m_interstitialActivity = null;
				m_interstitial = null;
			}
		}
	}
	
	private void p_reloadInterstitial()
	{
		RAMManager.manager().logDebug("AmazonDriver: p_reloadInterstitial()");
		// With no activity, no instance is built and no retry is scheduled, which ends the retry
		// chain.
		if (m_interstitialActivity == null)
		{
			return;
		}
		RAMManager.manager().logDebug("AmazonDriver: Loading interstitial");
		// Each reload builds a new InterstitialAd bound to the current activity. Shown or failed
		// instances are replaced rather than reused, so the new one is not loaded yet.
		m_interstitialLoaded = false;
		m_interstitial = new InterstitialAd(m_interstitialActivity);
		m_interstitial.setListener(new AdListener() {
			@Override
			public void onAdCollapsed(Ad ad) {
			}
			
			@Override
			public void onAdDismissed(Ad ad) {
				// The flag is cleared before the manager is notified, so a display call made
				// during the notification returns false.
				m_interstitialLoaded = false;
				driver_interstitialFinished();
				p_reloadInterstitial();
			}
			
			@Override
			public void onAdExpanded(Ad ad) {
			}
			
			@Override
			public void onAdFailedToLoad(Ad ad, AdError adError) {
				RAMManager.manager().logDebug("AmazonDriver: Failed to load Amazon ad : " + adError.getMessage());
				m_interstitialLoaded = false;
				// Each retry builds another new instance rather than reloading the failed one.
				UITimer.scheduledTimerWithTimeInterval(RAMManager.manager().i_interstitialRetryTime(), new Runnable() {
					@Override
					public void run() {
						p_reloadInterstitial();
					}
				});
			}
			
			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				RAMManager.manager().logDebug("AmazonDriver: Interstitial loaded");
				m_interstitialLoaded = true;
			}
		});
		m_interstitial.loadAd();
	}
	
	//
	// Private methods
	//
	
	private void p_registerAmazonIfNeededWithConfig(Map<String, Object> config)
	{
		if (!m_registered)
		{
			// The app key comes from ApiKey1, and SDK testing mode is enabled only when the
			// config's debug key equals RAMManager.YES.
			AdRegistration.setAppKey((String)config.get("ApiKey1"));
			if (RAMManager.YES.equals(config.get(RAMManager.DebugKey)))
			{
				AdRegistration.enableTesting(true);
			}
		}
		m_registered = true;
	}
}
