/*
 * Static wrappers that forward analytics calls to FlurryAgent, so the rest of the app calls this
 * class instead of the library. init builds the agent for a context and API key with default
 * builder settings.
 */
package com.teltavex.numberjong.android;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryProxy
{
    public static void init(Context context, String apiKey)
    {
        new FlurryAgent.Builder().build(context, apiKey);
    }

    public static void logEvent(String event)
    {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, Map<String, String> parameters)
    {
        FlurryAgent.logEvent(event, parameters);
    }
}
