/*
 * Callback that driver_interstitialFinished invokes on the current interstitial activity.
 */
package com.teltavex.ram;

public interface RAMInterstitialDelegate {

	public void ramInterstitialDidClose();
	
}
