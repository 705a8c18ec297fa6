/*
 * Uses startFromPlay, not play, so no board is recorded as completed and the intro card appears.
 * Taps made while the card is up leave all 20 tiles. After both sides are dismissed, the same pair
 * removes two tiles.
 */
package com.teltavex.numberjong.android;

import android.os.Bundle;

import com.teltavex.numberjong.android.libNumberJong.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Before a first board is completed, an intro card holds the board until both its sides are read. */
@RunWith(RobolectricTestRunner.class)
public class FirstGameIntroTest
{
    @Test
    public void introCardAppearsAfterASecondAndEnablesTheBoardWhenDismissed()
    {
        GameActivity game = GameFlow.startFromPlay(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertNotNull(game.findViewById(R.id.game_introscreen_ok));
        // The first two entries of validMoves form one matching pair.
        List<Tile> pair = GameFlow.shownState(game).validMoves().subList(0, 2);
        p_tap(game, pair);
        assertEquals(20, GameFlow.shownState(game).tiles().size());

        game.findViewById(R.id.game_introscreen_ok).performClick();
        GameFlow.idle(1);
        assertNull(game.findViewById(R.id.game_introscreen_ok));
        game.findViewById(R.id.game_introscreenback_ok).performClick();
        GameFlow.idle(1);
        assertNull(game.findViewById(R.id.game_introscreenback_ok));

        p_tap(game, pair);
        assertEquals(18, GameFlow.shownState(game).tiles().size());

        // Left before the card is due, the game shows it on return.
        ActivityController<GameActivity> left = Robolectric.buildActivity(GameActivity.class,
                GameFlow.playIntent(Robolectric.buildActivity(HomeActivity.class).setup().get())).setup();
        // The game is left right after it starts and comes back after two seconds; the card must
        // still show.
        left.pause().stop().saveInstanceState(new Bundle());
        GameFlow.idle(2);
        left.restart().resume();
        assertNotNull(left.get().findViewById(R.id.game_introscreen_ok));

        // Once a board is recorded as completed, a new game starts without the card.
        ScoreManager.manager().recordForPathTimeWasCompleted(game, "Boards/starter_1.json", 60, true);
        GameActivity next = GameFlow.startFromPlay(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertNull(next.findViewById(R.id.game_introscreen_ok));
    }

    private static void p_tap(GameActivity game, List<Tile> pair)
    {
        GameFlow.tap(game, pair);
        // Two seconds lets the match settle before the tiles are counted.
        GameFlow.idle(2);
    }
}
