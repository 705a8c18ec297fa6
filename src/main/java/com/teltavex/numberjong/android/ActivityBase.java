package com.teltavex.numberjong.android;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.teltavex.ram.RAMManager;

/**
 * Base class for activity contains implementation of onXXX methods required for
 * {@link com.teltavex.ram.RAMManager} to automate memory management.
 */
public class ActivityBase extends FragmentActivity {
	/** RAM construction flags. */
	private int m_ramActivityFlags;
	
	/** Turn on to output life cycle event log. */
	private final boolean OutputLifeCycle = false;
	
	/**
	 * Constructor.
	 * @param ramActivityFlags Flags for RAMManager construction.
	 */
	public ActivityBase(int ramActivityFlags) {
		// Kept so every lifecycle callback hands RAMManager the same flags that onCreate did.
		m_ramActivityFlags = ramActivityFlags;
	}
	
	/**
	 * Each callback runs the framework handler first and notifies RAMManager after, so RAMManager
	 * always sees the activity once the state change is done.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OutputLifeCycle) Log.i("Main Activity", "onCreate");
		
		RAMManager.manager().onActivityCreate(this, m_ramActivityFlags);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (OutputLifeCycle) Log.i("Main Activity", "onStart");
		
		RAMManager.manager().onActivityStart(this, m_ramActivityFlags);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (OutputLifeCycle) Log.i("Main Activity", "onPause");
		
		RAMManager.manager().onActivityPause(this, m_ramActivityFlags);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (OutputLifeCycle) Log.i("Main Activity", "onResume");
		
		RAMManager.manager().onActivityResume(this, m_ramActivityFlags);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (OutputLifeCycle) Log.i("Main Activity", "onStop");
		
		RAMManager.manager().onActivityStop(this, m_ramActivityFlags);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (OutputLifeCycle) Log.i("Main Activity", "onDestroy");
		
		RAMManager.manager().onActivityDestroy(this, m_ramActivityFlags);
	}
	
	@Override 
	public void onBackPressed() {
		// The default back behaviour runs only when the handler reports the press as not handled.
		if (!handleOnBackPressed()) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Override if sub-class needs to handle onBackPressed.
	 * @return {@code true} = application has handled back press.
	 */
	public boolean handleOnBackPressed() {
		// Subclasses that override this and still want RAMManager's handling should call this base
		// version.
		return RAMManager.manager().onActivityBackPressed(this, m_ramActivityFlags);
	}
}
