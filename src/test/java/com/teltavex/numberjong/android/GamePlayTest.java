package com.teltavex.numberjong.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltavex.numberjong.android.libNumberJong.Board;
import com.teltavex.numberjong.android.libNumberJong.BoardPosition;
import com.teltavex.numberjong.android.libNumberJong.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a board, hints and the in-game menu, by tapping the game screen's own views. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest
{
    /** Free pairs adding up to 10 go, other taps don't; the timer runs from the first match; the time bar hides and shows it. */
    @Test
    public void tappingFreePairsRemovesThemAndTheTimerRunsFromTheFirstMatch()
    {
        GameActivity game = p_start();
        Set<BoardPosition> dealt = new HashSet<>();
        int[] count = new int[10];
        for (Tile tile : GameFlow.shownState(game).tiles())
        {
            dealt.add(tile.position());
            count[tile.number()]++;
        }
        Set<BoardPosition> layout = new HashSet<>();
        for (Tile tile : Board.boardGeneratedFromResourcePath(game, "Boards/starter_1.json").currentState().tiles())
            layout.add(tile.position());
        assertEquals(layout, dealt);
        for (int v = 1; v <= 9; v++)
            assertEquals(count[v], count[10 - v]);

        TileButton blocked = null;
        List<TileButton> free = new ArrayList<>();
        for (TileButton button : p_tiles(game))
        {
            if (button.selectable())
                free.add(button);
            else
                blocked = button;
        }
        if (SoundManager.s_soundPool != null)
            shadowOf(SoundManager.s_soundPool).clearPlayed();
        p_tap(blocked);
        assertTrue(shadowOf(SoundManager.s_soundPool).wasResourcePlayed(R.raw.error1));
        assertFalse(blocked.highlighted());

        TileButton first = null;
        TileButton second = null;
        for (TileButton a : free)
            for (TileButton b : free)
                if (a != b && a.tile().number() + b.tile().number() != 10)
                {
                    first = a;
                    second = b;
                }
        p_tap(first);
        p_tap(second);
        assertFalse(first.highlighted());
        assertTrue(second.highlighted());
        p_tap(second);
        p_idle(5000);
        assertFalse(second.highlighted());
        assertEquals(20, p_tiles(game).size());
        TextView time = game.findViewById(R.id.gametime_timeLabel);
        assertEquals("0:00", time.getText().toString());

        List<Tile> pair = p_clearingMove(game);
        p_play(game, pair);
        assertEquals(18, p_tiles(game).size());
        assertFalse(GameFlow.shownState(game).tiles().contains(pair.get(0)));
        assertFalse(GameFlow.shownState(game).tiles().contains(pair.get(1)));
        p_idle(3500);
        assertEquals("0:04", time.getText().toString());

        game.findViewById(R.id.gametime_button).performClick();
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertFalse(SettingsManager.manager().gameShowTime(game));
        GameActivity next = p_start();
        TextView nextTime = next.findViewById(R.id.gametime_timeLabel);
        assertEquals(View.INVISIBLE, nextTime.getVisibility());
        next.findViewById(R.id.gametime_button).performClick();
        assertEquals(View.VISIBLE, nextTime.getVisibility());
        assertTrue(SettingsManager.manager().gameShowTime(game));

        // The first measure lays the tiles out in the size it is given.
        BoardView view = new BoardView(game);
        view.setBoard(Board.boardGeneratedFromResourcePath(game, "Boards/starter_1.json"));
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 800, 800);
        assertTrue(view.getChildAt(0).getWidth() > 0);
        // A reset to a board with a layer more slides every tile of it in.
        view.animateResetToBoardWithExtraAnimations(Board.boardGeneratedFromResourcePath(game, "Boards/starter_2.json"), null);
        p_idle(3000);
        assertEquals(28, view.getChildCount());
        for (int i = 0; i < view.getChildCount(); i++)
            assertEquals(0, view.getChildAt(i).getTranslationX() + view.getChildAt(i).getTranslationY(), 0);
    }

    /** After the chosen delay without a match a removable pair flashes; with hints Off none does. */
    @Test
    public void aRemovablePairFlashesAfterTheHintDelayUnlessHintsAreOff()
    {
        GameActivity game = p_start();
        SettingsManager.manager().setCurrentHintTime(game, SettingsHintTime._15Seconds);
        p_play(game, p_clearingMove(game));
        p_idle(13000);
        assertTrue(p_hinted(game).isEmpty());
        p_idle(2000);
        List<TileButton> hinted = p_hinted(game);
        assertEquals(2, hinted.size());
        assertEquals(10, hinted.get(0).tile().number() + hinted.get(1).tile().number());
        for (TileButton button : hinted)
        {
            assertTrue(button.selectable());
            assertEquals(View.VISIBLE, button.getChildAt(1).getVisibility());
        }

        SettingsManager.manager().setCurrentHintTime(game, SettingsHintTime.Off);
        p_play(game, p_clearingMove(game));
        p_idle(20000);
        assertTrue(p_hinted(game).isEmpty());
    }

    /** Menu opens Restart and Exit; Restart deals a new board and resets the timer; Exit leaves the game. */
    @Test
    public void menuRestartDealsANewBoardAndExitGoesHome()
    {
        GameActivity game = p_start();
        p_play(game, p_clearingMove(game));
        p_idle(3500);
        TextView time = game.findViewById(R.id.gametime_timeLabel);
        assertEquals("0:04", time.getText().toString());
        assertEquals(18, p_tiles(game).size());
        View root = game.findViewById(R.id.game_rootview);
        assertNull(p_button(root, "Restart"));

        p_pressMenu(game, "Restart");
        p_idle(3000);
        assertEquals(20, p_tiles(game).size());
        assertEquals("0:00", time.getText().toString());
        assertNull(p_button(root, "Restart"));
        assertFalse(game.isFinishing());

        p_pressMenu(game, "Exit");
        assertTrue(game.isFinishing());
    }

    /**
     * Opens Square (the first card's least-completed board, past the intro) from Play, then pauses
     * the choreographer so the endless hint flash can run under p_idle.
     */
    private static GameActivity p_start()
    {
        ShadowChoreographer.setPaused(false);
        GameActivity game = GameFlow.play(Robolectric.buildActivity(HomeActivity.class).setup().get());
        ShadowChoreographer.setPaused(true);
        return game;
    }

    /** With the choreographer paused an animation moves only when the clock moves by a frame. */
    private static void p_idle(long millis)
    {
        for (long step = 0; step < millis; step += 16)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - step)));
    }

    private static List<TileButton> p_tiles(GameActivity game)
    {
        ViewGroup board = game.findViewById(R.id.game_boardView);
        List<TileButton> buttons = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++)
            buttons.add((TileButton) board.getChildAt(i));
        return buttons;
    }

    private static void p_tap(TileButton button)
    {
        button.getChildAt(0).performClick();
    }

    /** Taps both tiles of pair and lets the removal run. */
    private static void p_play(GameActivity game, List<Tile> pair)
    {
        GameFlow.tap(game, pair);
        p_idle(1000);
    }

    /** A valid move after which the shown board can still be cleared, so play goes on. */
    private static List<Tile> p_clearingMove(GameActivity game)
    {
        return GameFlow.moves(GameFlow.shownState(game), true).subList(0, 2);
    }

    private static List<TileButton> p_hinted(GameActivity game)
    {
        List<TileButton> hinted = new ArrayList<>();
        for (TileButton button : p_tiles(game))
            if (button.showsHint())
                hinted.add(button);
        return hinted;
    }

    private static void p_pressMenu(GameActivity game, String option)
    {
        p_button(game.findViewById(R.id.game_rootview), "Menu").performClick();
        p_idle(1000);
        p_button(game.findViewById(R.id.game_rootview), option).performClick();
    }

    /** The first button under root showing text, or null. */
    private static Button p_button(View root, String text)
    {
        if (root instanceof Button && text.contentEquals(((Button) root).getText()))
            return (Button) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                Button found = p_button(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
