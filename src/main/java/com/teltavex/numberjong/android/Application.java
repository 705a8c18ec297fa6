package com.teltavex.numberjong.android;

import android.content.Context;

import com.teltavex.libalchemy.RateMe;
import com.teltavex.ram.RAMManager;

/**
 * Application class entry point.
 */
public class Application extends android.app.Application {
	/** Application context. */
	private static Context s_appContext = null;
	
	/**
	 * Get application context.
	 * @return Application context.
	 */
	public static Context appContext() {
		return s_appContext;
	}
	
	@Override
	public void onCreate() {
		// Stored before super.onCreate() and the setup below so appContext() returns a context to
		// anything they reach; before this line it is null.
		s_appContext = this.getApplicationContext();
		
		super.onCreate();
		
		// Verify configuration values
		Config.verify();
		
		// Setup RAM
		RAMManager.manager().setupWithContext(s_appContext);
		
		// Configure RateMe
		RateMe.rateMe().setMinimumScore(8);
		RateMe.rateMe().setNumberOfDaysToWait(1);
		RateMe.rateMe().startTracking(this.getApplicationContext());
		
		// Init Flurry
		FlurryProxy.init(this, Config.FlurryKey);
		
		// Load board info
	    BoardManager.manager().loadBoardInfo(s_appContext);
	}
}
