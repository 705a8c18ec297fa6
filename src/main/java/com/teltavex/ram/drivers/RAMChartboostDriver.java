/*
 * Serves interstitials through the static Chartboost API at a single location; banners are not
 * handled here. Setup copies the config and, for an enabled activity, starts the SDK, forwards
 * onCreate and onStart, installs the delegate and starts caching. Lifecycle hooks forward create,
 * start, stop, destroy and back press to the SDK only for activities with interstitials enabled.
 * m_chartboostInited keeps the SDK start and the delegate install to once. Caching restarts on
 * every enabled start and after each dismissal.
 */
package com.teltavex.ram.drivers;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.teltavex.ram.RAMDriver;
import com.teltavex.ram.RAMManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This driver supports monetization of your app over Chartboost ads.
 * Banners are not supported.
 * Interstitials are supported.
 */

public class RAMChartboostDriver extends RAMDriver
{
	/**
	 * Copy of the latest config, kept so interstitialOnActivityCreate can start the SDK with
	 * ApiKey1 and ApiKey2 when setup had no usable activity.
	 */
	private HashMap<String, Object> m_config            = new HashMap<String, Object>();
	/**
	 * True once the SDK has been started and the delegate installed, so neither is repeated.
	 */
	private boolean                 m_chartboostInited  = false;
	
	/**
	 * Every cache, availability check and show call uses this one location.
	 */
	private static final String ChartboostLocation = "Default";
	
	private ChartboostDelegate m_chartboostDelegate = new ChartboostDelegate() {
		@Override
		public void didDismissInterstitial(String location) {
			// The manager is notified first, then the next interstitial is cached so a later
			// display can succeed.
			driver_interstitialFinished();
			p_beginCaching();
		}
		
		@Override
		public void didCacheInterstitial(String location) {
			// empty
		}
		
		@Override
		public void didClickInterstitial(String location) {
			// empty
		}
		
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError impressionError) {
			// A failure is only logged; there is no retry timer, so caching resumes on the next
			// enabled activity start or dismissal.
			RAMManager.manager().logDebug("Chartboost: Error when loading interstitial: " + impressionError);
			super.didFailToLoadInterstitial(location, impressionError);
		}
		
		@Override
		public void didCloseInterstitial(String location) {
			// empty
		}
		
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}
		
		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}
	};
	
	//
	// Interstitial methods
	//
	
	@Override
	public void interstitialSetupWithConfig(Map<String, Object> config, Activity activity, int activityFlag)
	{
		// Clearing before putAll replaces any earlier config instead of merging with it.
		m_config.clear();
		m_config.putAll(config);
		if ((activity == null) || !this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			return;
		}
		// The SDK receives start, create and start for this activity, with the delegate set before
		// caching begins.
		Chartboost.startWithAppId(activity, (String)m_config.get("ApiKey1"), (String)m_config.get("ApiKey2"));
		Chartboost.onCreate(activity);
		Chartboost.setDelegate(m_chartboostDelegate);
		Chartboost.onStart(activity);
		m_chartboostInited = true;
		this.p_beginCaching();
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
		RAMManager.manager().logDebug("Chartboost: Cached interstitial ? " + Chartboost.hasInterstitial(ChartboostLocation));
		if (!Chartboost.hasInterstitial(ChartboostLocation))
		{
			return false;
		}
		Chartboost.showInterstitial(ChartboostLocation);
		return true;
	}
	
	@Override
	public void interstitialOnActivityCreate(Activity activity, int activityFlag)
	{
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			// The SDK is started at most once, but onCreate is forwarded for every enabled
			// activity.
			if (!m_chartboostInited)
			{
				Chartboost.startWithAppId(activity, (String)m_config.get("ApiKey1"), (String)m_config.get("ApiKey2"));
			}
			Chartboost.onCreate(activity);
			if (!m_chartboostInited)
			{
				Chartboost.setDelegate(m_chartboostDelegate);
				m_chartboostInited = true;
			}
		}
	}
	
	@Override
	public void interstitialOnActivityStart(Activity activity, int activityFlag)
	{
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			Chartboost.onStart(activity);
			// Caching is requested on every enabled activity start, so a failed cache gets another
			// attempt here.
			this.p_beginCaching();
		}
	}
	
	@Override
	public void interstitialOnActivityStop(Activity activity, int activityFlag)
	{
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			Chartboost.onStop(activity);
		}
	}
	
	@Override
	public void interstitialOnActivityDestroy(Activity activity, int activityFlag)
	{
		if (this.driver_isActivityFlagInterstitialsEnabled(activityFlag))
		{
			Chartboost.onDestroy(activity);
		}
	}
	
	@Override
	public boolean interstitialOnActivityBackPressed(Activity activity, int activityFlag)
	{
		// Passes on the SDK's answer about consuming the back press; activities with interstitials
		// disabled always get false.
		return this.driver_isActivityFlagInterstitialsEnabled(activityFlag) ? Chartboost.onBackPressed() : false;
	}
	
	//
	// Private methods
	//
	
	private void p_beginCaching()
	{
		Chartboost.cacheInterstitial(ChartboostLocation);
	}
}
