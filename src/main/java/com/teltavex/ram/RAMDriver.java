/*
 * Supplies default ad hooks: every banner and interstitial method does nothing or returns false or
 * null. A driver therefore reports itself disabled, is never ready and creates no view until it
 * overrides them. BannerAdView calls the banner hooks in lifecycle order: create, ready check,
 * will and did appear or disappear, cycle, pause and resume, then destroy.
 */
package com.teltavex.ram;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public class RAMDriver {
	
	
	
	public boolean interstitialIsEnabled() {
		return false;
	}
	
	/**
	 * Static, so it cannot be overridden per driver; it always returns 10.0.
	 */
	public static double interstitialCacheRetryTime() {
		return 10.0;
	}
	
	public void interstitialSetupWithConfig(final Map<String,Object> config, final Activity activity, final int activityFlags){
	
	}
	
	public void interstitialOnActivityStart(final Activity activity, final int activityFlags){
	
	}
	
	public void interstitialOnActivityStop(final Activity activity, final int activityFlags){
	
	}
	
	public void interstitialOnActivityCreate(final Activity activity, final int activityFlags){
		
	}
	
	public void interstitialOnActivityDestroy(final Activity activity, final int activityFlags){

	}
	
	public boolean interstitialOnActivityBackPressed(final Activity activity, final int activityFlags){
		return false;
	}
	
	public boolean interstitialDisplayWithActivity(final Activity activity){
		return false;
	}
	
	public View bannerCreateView(final Activity activity) {
		return null;
	}
	
	public boolean bannerIsEnabled() {
		return false;
	}
	
	public boolean bannerIsReady(final View bannerView) {
		return false;
	}
	
	public void bannerSetupWithConfig(final Map<String,Object> configOptions){
	
	}
	
	public void bannerOnResume(final View bannerView){

	}
	
	public void bannerOnPause(final View bannerView){

	}
	
	public void bannerOnDestroy(final View bannerView){

	}
	
	public void bannerWillAppear(final View bannerView){
	
	}
	
	public void bannerDidAppear(final View bannerView){
	
	}
	
	public void bannerWillDisappear(final View bannerView){
	
	}
	
	public void bannerDidDisappear(final View bannerView){
	
	}
	
	public void bannerCycle(final View bannerView){
	
	}
	
	public void bannerDestroyView( final View bannerView ) {
	
	}

	/*
	 * For Private use:
	 */
	
	public boolean driver_isActivityFlagInterstitialsEnabled( int interstitialOnActivityFlags ) {
		// Tests one bit of the mask: any flags value with RAMActivityFlagInterstitialIsEnabled set
		// gives true, whatever other bits are set.
		return (interstitialOnActivityFlags & RAMManager.RAMActivityFlagInterstitialIsEnabled) != 0;
	}
	
	/**
	 * The current interstitial activity must implement RAMInterstitialDelegate, or the cast throws
	 * ClassCastException.
	 */
	public void driver_interstitialFinished() {
		((RAMInterstitialDelegate)RAMManager.manager().currentInterstitialActivity( )).ramInterstitialDidClose( );
	}
	
}
