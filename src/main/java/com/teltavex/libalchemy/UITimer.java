package com.teltavex.libalchemy;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Runnable on the main thread after an interval, once or repeatedly, until invalidated.
 */
public class UITimer {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_tick;

    private UITimer(final long intervalMillis, final Runnable runnable, final boolean repeats) {
        m_tick = new Runnable() {
            @Override
            public void run() {
                // Rescheduled before the call, so the runnable may invalidate its own timer.
                if (repeats) {
                    m_handler.postDelayed(this, intervalMillis);
                }
                runnable.run();
            }
        };
        m_handler.postDelayed(m_tick, intervalMillis);
    }

    public static UITimer scheduledTimerWithTimeInterval(double seconds, Runnable runnable) {
        return scheduledTimerWithTimeInterval(seconds, runnable, false);
    }

    public static UITimer scheduledTimerWithTimeInterval(double seconds, Runnable runnable, boolean repeats) {
        return new UITimer((long)(seconds * 1000), runnable, repeats);
    }

    /**
     * Stops the timer; a pending run is dropped.
     */
    public void invalidate() {
        m_handler.removeCallbacks(m_tick);
    }
}
