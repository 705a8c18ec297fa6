/*
 * Stores three user settings (hint time, whether the game shows its time, and whether sound is
 * disabled) in one private SharedPreferences file reached through a single shared instance. Each
 * getter reads its key with a fallback default, and each setter writes one key through an editor
 * with apply.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltavex.libalchemy.Assert;

public class SettingsManager
{
	// singleton
	private static SettingsManager s_manager = new SettingsManager();
	public static SettingsManager manager()
	{
		return s_manager;
	}

	// methods
	public SettingsHintTime currentHintTime(Context context)
	{
		// An unset key yields 999 seconds; any stored or default value that converts to Count is
		// replaced by DefaultHintTime.
		long numSeconds = p_sharedPrefs(context).getLong(HintTimeKey, 999);
		SettingsHintTime time = SettingsHintTime.fromNumberOfSeconds(numSeconds);
		if(time == SettingsHintTime.Count)
			time = DefaultHintTime;
		return time;
	}
	public void setCurrentHintTime(Context context, SettingsHintTime time)
	{
		// Count serves as the "no valid time" result above, so it must never be stored.
		Assert.assertTrue(time != SettingsHintTime.Count, "Cannot pass Count");
		long numSeconds = time.numberOfSeconds();

		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		p_sharedPrefs(context).edit().putLong(HintTimeKey, numSeconds).apply();
	}

	public boolean gameShowTime(Context context)
	{
		return p_sharedPrefs(context).getBoolean(GameShowTimeKey, true);
	}
	public void setGameShowTime(Context context, boolean whether)
	{
		p_sharedPrefs(context).edit().putBoolean(GameShowTimeKey, whether).apply();
	}


	public boolean soundDisabled(Context context)
	{
		return p_sharedPrefs(context).getBoolean(SoundDisabledKey, false);
	}
	public void setSoundDisabled(Context context, boolean whether)
	{
		p_sharedPrefs(context).edit().putBoolean(SoundDisabledKey, whether).apply();
	}


	// internal
	private static final String CommonPrefs = "SettingsManager";


	private static final String HintTimeKey = "HintTime";
	private static final SettingsHintTime DefaultHintTime = SettingsHintTime._30Seconds;

	private static final String GameShowTimeKey = "GameShowTime";

	private static final String SoundDisabledKey = "SoundDisabled";


	private SharedPreferences p_sharedPrefs(Context context)
	{
		// The preferences are looked up by name on every call; no reference is cached.
		return context.getSharedPreferences(CommonPrefs, Context.MODE_PRIVATE);
	}

	private SettingsManager()
	{
	}
}
