/*
 * Plays each SoundID through SoundManager and reads the Robolectric shadow of its static sound
 * pool to see which raw resources played. Unknown must play nothing, and each id must add exactly
 * one resource. With sound turned off in SettingsManager, no id may play.
 */
package com.teltavex.numberjong.android;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every sound id plays its own raw resource, Unknown plays nothing, and none plays with sound off. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest
{
    @Test
    public void eachSoundPlaysItsResourceUnlessSoundIsOff()
    {
        Context context = RuntimeEnvironment.getApplication();
        // raw and ids are parallel arrays: raw[i] is the resource that ids[i] must play.
        int[] raw = {R.raw.click3, R.raw.click4, R.raw.error1, R.raw.win1, R.raw.swoosh2, R.raw.swoosh4};
        SoundID[] ids = {SoundID.ButtonClick, SoundID.Click, SoundID.Error, SoundID.Win, SoundID.Remove, SoundID.Swoosh};
        // One play comes before the shadow is read, and then clearPlayed resets it, so the checks
        // start from an empty record.
        SoundManager.playSoundWithID(context, SoundID.Click);
        ShadowSoundPool pool = shadowOf(SoundManager.s_soundPool);
        pool.clearPlayed();
        SoundManager.playSoundWithID(context, SoundID.Unknown);
        assertEquals(0, p_playedCount(pool, raw));

        for (int i = 0; i < ids.length; i++)
        {
            SoundManager.playSoundWithID(context, ids[i]);
            assertTrue(ids[i] + " plays its sound", pool.wasResourcePlayed(raw[i]));
            // The count must reach exactly i + 1, so each id adds only its own resource. For
            // example, after Click (i = 1) exactly two of the six have played.
            assertEquals(ids[i] + " plays no other", i + 1, p_playedCount(pool, raw));
        }

        pool.clearPlayed();
        SettingsManager.manager().setSoundDisabled(context, true);
        for (SoundID id : ids)
        {
            SoundManager.playSoundWithID(context, id);
        }
        assertEquals(0, p_playedCount(pool, raw));
    }

    private static int p_playedCount(ShadowSoundPool pool, int[] raw)
    {
        int count = 0;
        for (int resource : raw)
        {
            // A resource counts once however often it played, so the total ranges from 0 to
            // raw.length.
            count += pool.wasResourcePlayed(resource) ? 1 : 0;
        }
        return count;
    }
}
