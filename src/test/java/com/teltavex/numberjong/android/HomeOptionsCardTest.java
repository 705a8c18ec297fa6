/*
 * Checks the options card and the SettingsManager values behind it. showOptions starts a fresh
 * home screen and pages to the options card, so a second call shows values read back from storage.
 * pressPlaysClick clears the sound pool's record, presses a button and reports whether the click
 * sound played, which ties the sound setting to what each press does. The second test drives
 * SettingsManager directly and reads the long stored under HintTime.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.teltavex.numberjong.android.HomeGameCardTest.showCard;
import static com.teltavex.numberjong.android.HomeGameCardTest.startHome;
import static com.teltavex.numberjong.android.HomeGameCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options card and the settings it stores. */
@RunWith(RobolectricTestRunner.class)
public class HomeOptionsCardTest
{
    /** Sound and Hints change on each press, sound off silences the clicks, and both show again on the next start. */
    @Test
    public void soundAndHintsToggleAndPersist()
    {
        View options = showOptions();
        assertEquals("Sound: On", text(options, R.id.home_options_card_sound));
        assertEquals("Hints: 30 sec", text(options, R.id.home_options_card_hints));

        // With sound on the hint press clicks; the press that turns sound off plays no click, and
        // while sound is off the next hint press is silent too.
        assertTrue(pressPlaysClick(options, R.id.home_options_card_hints));
        assertEquals("Hints: 1 min", text(options, R.id.home_options_card_hints));
        assertFalse(pressPlaysClick(options, R.id.home_options_card_sound));
        assertEquals("Sound: Off", text(options, R.id.home_options_card_sound));
        assertFalse(pressPlaysClick(options, R.id.home_options_card_hints));
        assertEquals("Hints: 2 min", text(options, R.id.home_options_card_hints));

        // A new home screen reads the stored settings, so Off and 2 min must survive it.
        View again = showOptions();
        assertEquals("Sound: Off", text(again, R.id.home_options_card_sound));
        assertEquals("Hints: 2 min", text(again, R.id.home_options_card_hints));
        assertTrue(pressPlaysClick(again, R.id.home_options_card_sound));
        assertEquals("Sound: On", text(again, R.id.home_options_card_sound));
    }

    /** The hint delay cycles Off, 15, 30, 60, 120 s and is stored in seconds; an unknown stored value reads as 30 sec. */
    @Test
    public void hintDelayCycleAndUnknownStoredValue()
    {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("SettingsManager", Context.MODE_PRIVATE);
        SettingsManager settings = SettingsManager.manager();
        settings.setCurrentHintTime(app, SettingsHintTime.Off);
        // Starting from Off, each next steps once: 15, 30, 60 and 120 seconds, then 0 for Off, so
        // the cycle wraps.
        for (long seconds : new long[] {15, 30, 60, 120, 0})
        {
            settings.setCurrentHintTime(app, settings.currentHintTime(app).next());
            assertEquals(seconds, prefs.getLong("HintTime", -1));
        }
        assertEquals(SettingsHintTime.Off, settings.currentHintTime(app));

        // 45 matches no step, so reading it falls back to 30 seconds.
        prefs.edit().putLong("HintTime", 45).commit();
        assertEquals(SettingsHintTime._30Seconds, settings.currentHintTime(app));
    }

    private static View showOptions()
    {
        // The options card comes right after the one game card per group.
        return showCard(startHome(), BoardManager.manager().groups().size());
    }

    /** Presses the button and tells whether the click sound played. */
    private static boolean pressPlaysClick(View card, int id)
    {
        // The pool may not exist before the first sound plays, so only an existing pool is
        // cleared, and a null pool counts as no click.
        if (SoundManager.s_soundPool != null)
            shadowOf(SoundManager.s_soundPool).clearPlayed();
        card.findViewById(id).performClick();
        SoundPool pool = SoundManager.s_soundPool;
        return pool != null && shadowOf(pool).wasResourcePlayed(R.raw.click3);
    }
}
