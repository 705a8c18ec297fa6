package com.teltavex.numberjong.android;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the game's sounds through one SoundPool that loads every sound on first use.
 */
public class SoundManager
{
    static SoundPool s_soundPool = null;
    private static HashMap<SoundID, Integer> s_poolIDs = new HashMap<SoundID, Integer>();

    /**
     * Plays nothing for Unknown or while sound is turned off in the settings.
     */
    public static void playSoundWithID(Context context, SoundID soundID)
    {
        if (soundID.resourceID() == -1 || SettingsManager.manager().soundDisabled(context))
            return;

        if (s_soundPool == null)
            p_loadSounds(context);

        s_soundPool.play(s_poolIDs.get(soundID), 1.0f, 1.0f, 1, 0, 1.0f);
    }

    private static void p_loadSounds(Context context)
    {
        s_soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        for (SoundID id : SoundID.values())
        {
            if (id != SoundID.Unknown)
                s_poolIDs.put(id, s_soundPool.load(context, id.resourceID(), 1));
        }
    }
}
