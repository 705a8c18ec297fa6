package com.teltavex.libalchemy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Measures play time in seconds, leaving out the time it was paused. Pausing or resuming a timer
 * that is not started does nothing.
 */
public class GameTimer {
    private boolean m_started = false;
    /** Milliseconds counted up to the last pause. */
    private long m_accumulated = 0;
    /** When the current running stretch began, or -1 while paused. */
    private long m_runningSince = -1;
    private boolean m_autoPaused = false;
    private int m_resumedActivities = 0;

    /**
     * Starts from zero, running.
     */
    public void start() {
        m_started = true;
        m_accumulated = 0;
        m_runningSince = SystemClock.elapsedRealtime();
    }

    public boolean isStarted() {
        return m_started;
    }

    public void pause() {
        if (m_started && m_runningSince >= 0) {
            m_accumulated += SystemClock.elapsedRealtime() - m_runningSince;
            m_runningSince = -1;
        }
    }

    public void resume() {
        if (m_started && m_runningSince < 0) {
            m_runningSince = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Back to not started, at zero.
     */
    public void stop() {
        m_started = false;
        m_accumulated = 0;
        m_runningSince = -1;
    }

    public double elapsedTime() {
        long elapsed = m_accumulated;
        if (m_runningSince >= 0) {
            elapsed += SystemClock.elapsedRealtime() - m_runningSince;
        }
        return elapsed / 1000.0;
    }

    /**
     * Pauses the running timer while no activity of the app is resumed, and resumes it when one
     * is again. Resumed activities are counted from this call on.
     */
    public void registerAndAutoPauseOnBackgrounding() {
        p_currentApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                m_resumedActivities = m_resumedActivities + 1;
                if (m_resumedActivities == 1 && m_autoPaused) {
                    m_autoPaused = false;
                    resume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                m_resumedActivities = m_resumedActivities - 1;
                if (m_resumedActivities == 0 && m_started && m_runningSince >= 0) {
                    m_autoPaused = true;
                    pause();
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    // The call takes no context, so the process's application is asked from the framework.
    private static Application p_currentApplication() {
        try {
            return (Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
