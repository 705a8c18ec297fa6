/*
 * Each refresh asks RAMManager to offer drivers in turn through a callback that creates, caches
 * and shows the first driver banner that reports ready. After a refresh, the next one is scheduled
 * sooner if no driver was ready. The owning activity must forward onResume, onPause and onDestroy.
 * onDestroy tears down every cached view, the broadcast receiver and the timer.
 */
package com.teltavex.ram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.UITimer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the banner views of the ad drivers and switches between them,
 * refreshing the banner on a timer.
 */
public class BannerAdView extends RelativeLayout {
	
	private BroadcastReceiver m_broadcastReceiver = null;
	/**
	 * Held weakly so this view does not keep its activity alive; once the activity is gone,
	 * refreshBanner returns without scheduling another refresh.
	 */
	private WeakReference<Activity> m_activity = new WeakReference<Activity>(null);
	private RAMDriver m_currentBannerAdDriver = null;
	/**
	 * One view per driver, created on first use and reused until onDestroy.
	 */
	private HashMap<RAMDriver, View> m_bannerViewForDriver = new HashMap<RAMDriver, View>();
	
	private UITimer m_bannerAdRefresh = null;

	/**
	 * Listens for the ad-enabled-changed broadcast so visibility follows the setting; onDestroy
	 * must unregister it.
	 */
	public BannerAdView(Activity activity) {
		super(activity);
		
		m_activity = new WeakReference<Activity>(activity);
		
		m_broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateAdsEnabledStatus();
			}
		};
		
		RAMManager.manager().i_localBroadcastManager().registerReceiver(m_broadcastReceiver, new IntentFilter(RAMManager.RAMBroadcastAdEnabledChanged));
		
	}
	
	/**
	 * Inflating from XML is refused because driver banner views are created from an Activity.
	 */
	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs); //Tool mode
		throw new AssertionError("Cannot create a BannerAdView via a tool constructor");
	}
	
	public void onResume() {
		if(m_currentBannerAdDriver != null) {
			m_currentBannerAdDriver.bannerOnResume(m_bannerViewForDriver.get(m_currentBannerAdDriver));
		}
	}
	
	public void onPause() {
		if(m_currentBannerAdDriver != null) {
			m_currentBannerAdDriver.bannerOnPause(m_bannerViewForDriver.get(m_currentBannerAdDriver));
		}
	}
	
	public void onDestroy() {
		for (Map.Entry<RAMDriver, View> entry : m_bannerViewForDriver.entrySet()) {
			RAMDriver driver = entry.getKey();
			View bannerView = entry.getValue();
			driver.bannerOnDestroy(bannerView);		
			driver.bannerDestroyView(bannerView);
		}
		m_bannerViewForDriver.clear();
		
		RAMManager.manager().i_localBroadcastManager().unregisterReceiver(m_broadcastReceiver);
		
		if(m_bannerAdRefresh != null) {
			m_bannerAdRefresh.invalidate();
			m_bannerAdRefresh = null;
		}
	}
	
	/**
	 * When ads are on, a refresh is scheduled at the quick interval, replacing any pending one.
	 * When they are off, the view is hidden and nothing is scheduled. A pending refresh then stops
	 * at the visibility check, so refreshing resumes only when a broadcast turns ads back on.
	 */
	public void updateAdsEnabledStatus() {
		if(!RAMManager.manager().areAdsEnabled(getContext( ))) {
			setVisibility(View.INVISIBLE);
		}
		else {
			setVisibility(View.VISIBLE);
			p_setupNextBannerRefreshIn(RAMManager.manager().i_quickRefreshTimeForBanners());
		}
	}
	
	private interface BannerSwitchCompletion {
		void completed();
	}
	
	public void refreshBanner() {
		
		updateAdsEnabledStatus();
		
		final Activity activity = m_activity.get();
		if(activity == null) return;
		
		if(getVisibility() == View.INVISIBLE) {
			return;
		}
		
		boolean success = RAMManager.manager().i_nextBannerAdDriver(new RAMManager.BannerAdDriverToTryHandler() {

			@Override
			public boolean tryToSwitchToDriver(final RAMDriver driver) {

				View bannerView = m_bannerViewForDriver.get(driver);
				if(bannerView == null) {
					bannerView = driver.bannerCreateView(activity);
					m_bannerViewForDriver.put(driver, bannerView);
					
					// Fill the parent and stay centered, using an anonymous LayoutParams subclass
					// whose initializer adds the rule.
					bannerView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT) {{
						addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					}});
				}
				final View bannerViewForDriver = bannerView;
				
				if(driver.bannerIsReady(bannerView)) {
					RAMManager.manager().logDebug("Tried to switch to banner driver: " + driver + " ... success");
					
					// The driver already shown only cycles its banner; for any other driver, the
					// will and did callbacks bracket the view swap.
					if(m_currentBannerAdDriver == driver) {
						driver.bannerCycle(bannerView);
					}
					else {
						final View bannerViewForCurrentDriver = (m_currentBannerAdDriver != null) ? m_bannerViewForDriver.get(m_currentBannerAdDriver) : null;
						
						if(m_currentBannerAdDriver != null) {
							m_currentBannerAdDriver.bannerWillDisappear(bannerViewForCurrentDriver);
						}
						driver.bannerWillAppear(bannerViewForDriver);
						
						// m_currentBannerAdDriver changes only in the completion, after
						// p_switchToBannerView has used the old value to find and remove the old
						// view.
						p_switchToBannerView(bannerViewForDriver, new BannerSwitchCompletion() {
							@Override
							public void completed() {
								if(m_currentBannerAdDriver != null) {
									m_currentBannerAdDriver.bannerDidDisappear(bannerViewForCurrentDriver);
								}
								driver.bannerDidAppear(bannerViewForDriver);
								m_currentBannerAdDriver = driver;
							}
						});
					}
					
					return true;
				}
				else {
					RAMManager.manager().logDebug("Tried to switch to banner driver: " + driver + " ... not ready");
					return false;
				}
			}
		});
		
		// With no ready driver, the quick interval retries sooner; a shown banner waits the normal
		// interval.
		if(!success) {
			p_setupNextBannerRefreshIn(RAMManager.manager().i_quickRefreshTimeForBanners());
		}
		else {
			p_setupNextBannerRefreshIn(RAMManager.manager().i_refreshTimeForBanners());
		}
		
	}
	
	/**
	 * Invalidating the old timer first keeps at most one refresh pending.
	 */
	private void p_setupNextBannerRefreshIn(double delay) {
		if(m_bannerAdRefresh != null) {
			m_bannerAdRefresh.invalidate();
		}
		m_bannerAdRefresh = UITimer.scheduledTimerWithTimeInterval(delay, new Runnable() {
			@Override
			public void run() {
				refreshBanner();
			}
		});
		
		RAMManager.manager().logDebug("Setting up next banner refresh in " + delay);
	}
	
	private void p_switchToBannerView(View newBannerView, BannerSwitchCompletion completion) {
		
		View oldBannerView = m_currentBannerAdDriver != null ? m_bannerViewForDriver.get(m_currentBannerAdDriver) : null;
		
		if(oldBannerView != null) {
			removeView(oldBannerView);
		}
		
		addView(newBannerView);
		
		if(completion != null) {
			completion.completed();
		}
		
	}
	
}
