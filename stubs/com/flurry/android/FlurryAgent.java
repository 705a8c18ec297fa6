// Stand-in for the Flurry analytics SDK: writes each event and its parameters to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
    public static void logEvent(String event)
    {
        Log.i("FlurryAgent", event);
    }

    public static void logEvent(String event, Map<String, String> parameters)
    {
        Log.i("FlurryAgent", event + " " + parameters);
    }

    public static class Builder
    {
        public void build(Context context, String apiKey)
        {
            Log.i("FlurryAgent", "session started");
        }
    }
}
