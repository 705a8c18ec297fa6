package com.teltavex.numberjong.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How a game ends, through the game screen that Home's Play button opens. */
@RunWith(RobolectricTestRunner.class)
public class GameEndingsTest
{
    /** A completed board is scored and celebrated; Replay deals it again, then the card shows the previous best; Home leaves. */
    @Test
    public void completingABoardRecordsItCelebratesAndOffersReplayAndHome()
    {
        GameActivity game = p_startOnStep();
        final int[] fireworks = {0};
        ((ViewGroup) game.findViewById(R.id.game_topview)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
        {
            @Override public void onChildViewAdded(View parent, View child) { fireworks[0]++; }
            @Override public void onChildViewRemoved(View parent, View child) {}
        });
        SoundManager.playSoundWithID(game, SoundID.Click);
        shadowOf(SoundManager.s_soundPool).clearPlayed();

        GameFlow.completeBoard(game);
        assertEquals("New Best Time!", p_text(game, R.id.game_completed_newBestTimeLabel));
        assertTrue(shadowOf(SoundManager.s_soundPool).wasResourcePlayed(R.raw.win1));
        assertTrue(fireworks[0] > 0);
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.game_topview)).getChildCount());
        BoardScoreInfo score = ScoreManager.manager().boardScoreInfoForBoardPath(game, "Boards/starter_2.json");
        assertEquals(1, score.gamesCompleted());
        assertTrue(score.bestTime() >= 0);

        game.findViewById(R.id.game_completed_replay).performClick();
        GameFlow.idle(3);
        assertNull(game.findViewById(R.id.game_completed_replay));
        assertEquals("Step", p_text(game, R.id.game_levelNameLabel));
        assertEquals(28, GameFlow.shownState(game).tiles().size());

        GameFlow.completeBoard(game);
        assertEquals("Best Time: " + TimeFormatter.formatTimeIntervalAsString(score.bestTime()), p_text(game, R.id.game_completed_newBestTimeLabel));
        assertEquals(2, ScoreManager.manager().boardScoreInfoForBoardPath(game, "Boards/starter_2.json").gamesCompleted());

        game.findViewById(R.id.game_completed_home).performClick();
        GameFlow.idle(2);
        assertTrue(game.isFinishing());
    }

    /** The game goes on when the screen is rebuilt on the card, and when the app is left as the card goes. */
    @Test
    public void rebuildingOrLeavingAroundTheCompletionCardKeepsTheGame()
    {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, p_startOnStep().getIntent()).setup();
        GameFlow.idle(3);
        GameFlow.completeBoard(game.get());
        game.recreate();
        GameFlow.idle(3);
        assertEquals(28, GameFlow.shownState(game.get()).tiles().size());

        GameFlow.completeBoard(game.get());
        game.get().findViewById(R.id.game_completed_replay).performClick();
        game.pause().stop().saveInstanceState(new Bundle());
        GameFlow.idle(3);
        game.restart().resume();
        assertNull(game.get().findViewById(R.id.game_completed_replay));
        assertEquals(28, GameFlow.shownState(game.get()).tiles().size());
    }

    /** Next Board after the last board of a group deals the first board of the next group. */
    @Test
    public void nextBoardAfterTheLastOfAGroupGoesToTheNextGroup()
    {
        GameActivity game = p_startOnStep();
        GameFlow.completeBoard(game);
        game.findViewById(R.id.game_completed_playnextboard).performClick();
        GameFlow.idle(4);
        assertEquals("Bridge", p_text(game, R.id.game_levelNameLabel));
        assertEquals(74, GameFlow.shownState(game).tiles().size());
    }

    /** A board left with no move records the attempt and offers Replay, which deals it again, and Home. */
    @Test
    public void runningOutOfMovesRecordsTheAttemptAndOffersReplayAndHome()
    {
        GameActivity game = p_startOnStep();
        p_runOutOfMoves(game);
        assertNotNull(game.findViewById(R.id.game_nomoremoves_nomoremoveslabel));
        BoardScoreInfo score = ScoreManager.manager().boardScoreInfoForBoardPath(game, "Boards/starter_2.json");
        assertEquals(1, score.gamesNoMoreMoves());
        assertEquals(0, score.gamesCompleted());

        game.findViewById(R.id.game_nomoremoves_replay).performClick();
        GameFlow.idle(3);
        assertNull(game.findViewById(R.id.game_nomoremoves_replay));
        assertEquals(28, GameFlow.shownState(game).tiles().size());

        p_runOutOfMoves(game);
        game.findViewById(R.id.game_nomoremoves_home).performClick();
        GameFlow.idle(2);
        assertTrue(game.isFinishing());
    }

    /** Home's Play opens the group's least-completed board: Step, once Square has been completed. */
    private static GameActivity p_startOnStep()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScoreManager.manager().recordForPathTimeWasCompleted(home, "Boards/starter_1.json", 60, true);
        GameActivity game = GameFlow.play(home);
        assertEquals("Step", p_text(game, R.id.game_levelNameLabel));
        return game;
    }

    /** Most deals of Step can run out of moves; one that can't is dealt again through the menu's Restart. */
    private static void p_runOutOfMoves(GameActivity game)
    {
        for (int deal = 0; !GameFlow.runOutOfMoves(game); deal++)
        {
            assertTrue(deal < 20);
            game.expandableButtonMenuViewDidPressMenuOption((ExpandableButtonMenuView) game.findViewById(R.id.game_expandableMenuView), "Restart");
            GameFlow.idle(3);
        }
    }

    private static String p_text(GameActivity game, int id)
    {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
