/*
 * Keeps per-board score records in a private SharedPreferences file, with one entry per board path
 * whose value is a BoardScoreInfo encoded as a Base64 string. Reads decode that string. Recording
 * a game reads the entry, updates it in memory and writes it back, creating a fresh record when
 * none is stored. A single shared instance is reached through manager(), and every call takes the
 * Context used to open the file.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class ScoreManager
{
    // ------------------------------------------------------------------------
    // Singleton Setup

    public static ScoreManager manager ()
    {
        return s_manager;
    }

    // ========================================
    // Private: Static Data

    private static final ScoreManager s_manager = new ScoreManager();

    // ------------------------------------------------------------------------
    // Public: Accessors

    public BoardScoreInfo boardScoreInfoForBoardPath (Context context, String path)
    {
        // Returns null when the board has no entry yet; otherwise it returns whatever
        // fromBase64String yields for the stored string.
        Map<String, ?> map = p_sharedPrefs(context).getAll();
        if (map==null) {
            return null;
        }

        String base64string = (String)map.get(path);
        if (base64string==null) {
            return null;
        }

        return BoardScoreInfo.fromBase64String(base64string);
    }

    // ------------------------------------------------------------------------
    // Public: Mutators

    /*
     * Records a finished game for the board: a completed game counts towards the completed games and
     * the best time, otherwise it counts as a game with no more moves.
     */
    public void recordForPathTimeWasCompleted (Context context, String path, double seconds, boolean completed)
    {
        // A read-modify-write of one entry, saved with apply(), which updates the in-memory
        // preferences at once and writes to disk in the background.
        Map<String, ?> map = p_sharedPrefs(context).getAll();

        BoardScoreInfo info = null;

        if (map!=null) {
            String base64String = (String)map.get(path);
            if (base64String!=null) {
                info = BoardScoreInfo.fromBase64String(base64String);
            }
        }

        if (info==null) {
            info = new BoardScoreInfo();
        }

        // Completed games and no-more-moves games are counted separately, and the best time is
        // considered only for completed games.
        if (completed) {
            info.setGamesCompleted(info.gamesCompleted()+1);

            // A negative stored best time is always replaced; otherwise only a strictly shorter
            // time wins. For example, 95.0 s replaces 120.0 s, but another 120.0 s does not.
            if ((seconds<info.bestTime()) || (info.bestTime()<0)) {
                info.setBestTime(seconds);
            }
        }
        else {
            info.setGamesNoMoreMoves(info.gamesNoMoreMoves()+1);
        }

        // Record score info into shared preferences
        p_sharedPrefs(context).edit().putString(path, info.toBase64String()).apply();
    }

    public boolean hasCompletedAtLeastOneGame (Context context)
    {
        Map<String, ?> map = p_sharedPrefs(context).getAll();
        if (map==null) {
            return false;
        }

        // Scans the stored boards and stops at the first one with a completed game; entries that
        // fail to decode are skipped.
        for (String key : map.keySet()) {
            BoardScoreInfo info = BoardScoreInfo.fromBase64String((String)map.get(key));
            if (info!=null && info.gamesCompleted()>0) {
                return true;
            }
        }

        return false;
    }

    // ------------------------------------------------------------------------
    // Private: Shared Prefs

    private SharedPreferences p_sharedPrefs (Context context)
    {
        // Every method opens the same private file by name, so they all share one store.
        return context.getSharedPreferences(CommonPrefs, Context.MODE_PRIVATE);
    }

    // ========================================
    // Private: Static Data

    private static final String CommonPrefs = "ScoreManager";

    // ------------------------------------------------------------------------
    // Private: Setup

    private ScoreManager () {}
}
