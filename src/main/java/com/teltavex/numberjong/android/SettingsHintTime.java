/*
 * Lists the hint delays a player can choose and converts them to and from seconds and display
 * text, with Count standing for anything unrecognised. next() steps through the delays in
 * declaration order and wraps from 2 minutes back to Off, while Count maps to itself.
 */
package com.teltavex.numberjong.android;

public enum SettingsHintTime
{
    Off,
    _15Seconds,
    _30Seconds,
    _1Minute,
    _2Minutes,
    /**
     * Not a real delay: it is returned for unrecognised seconds and reads as 0 seconds and
     * "Unknown".
     */
    Count,
    ;

    // ------------------------------------------------------------------------
    // Accessors

    public long numberOfSeconds ()
    {
        switch (this) {
            case Off: {
                return 0;
            }

            case _15Seconds: {
                return 15;
            }

            case _30Seconds: {
                return 30;
            }

            case _1Minute: {
                return 60;
            }

            case _2Minutes: {
                return 120;
            }

            case Count:
            default: {
                return 0;
            }
        }
    }

    /**
     * Only the exact values 0, 15, 30, 60 and 120 match. For example, 45 gives Count, and because
     * Count reports 0 seconds, it converts back to Off on a round trip.
     */
    public static SettingsHintTime fromNumberOfSeconds (long numberOfSeconds)
    {
        if (numberOfSeconds==0) {
            return Off;
        }

        if (numberOfSeconds==15) {
            return _15Seconds;
        }

        if (numberOfSeconds==30) {
            return _30Seconds;
        }

        if (numberOfSeconds==60) {
            return _1Minute;
        }

        if (numberOfSeconds==120) {
            return _2Minutes;
        }

        return Count;
    }

    // ------------------------------------------------------------------------
    // Operations

    public SettingsHintTime next ()
    {
        switch (this) {
            case Off: {
                return _15Seconds;
            }

            case _15Seconds: {
                return _30Seconds;
            }

            case _30Seconds: {
                return _1Minute;
            }

            case _1Minute: {
                return _2Minutes;
            }

            case _2Minutes: {
                return Off;
            }

            // Count is not part of the cycle, so stepping from it stays on Count.
            case Count:
            default: {
                return Count;
            }
        }
    }

    public String displayableString ()
    {
        switch (this) {
            case Off: {
                return "Off";
            }

            case _15Seconds: {
                return "15 sec";
            }

            case _30Seconds: {
                return "30 sec";
            }

            case _1Minute: {
                return "1 min";
            }

            case _2Minutes: {
                return "2 min";
            }

            case Count:
            default: {
                return "Unknown";
            }
        }
    }
}
