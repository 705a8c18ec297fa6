/*
 * Turns a duration in seconds into minutes and two-digit seconds, such as 125.7 becoming "2:05".
 */
package com.teltavex.numberjong.android;

public class TimeFormatter
{
    public static String formatTimeIntervalAsString(double time)
    {
        if(time < 0)
            return "?:??";

        long minsPart = (long)(time / 60.);
        long secondsPart = ((long)time) % 60;

        // Anything past 99 minutes shows as 99:59.
        if(minsPart > 99)
        {
            // rollover
            minsPart = 99;
            secondsPart = 59;
        }

        return String.format("%d:%02d", minsPart, secondsPart);
    }
}
