package com.teltavex.numberjong.android;

import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltavex.numberjong.android.libNumberJong.BoardState;
import com.teltavex.numberjong.android.libNumberJong.Tile;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: opens a board from Home's Play button and clears it through the activity. */
public final class GameFlow
{
    /** Presses Play on the first game card and starts the GameActivity it asks for, past the first-game intro. */
    static GameActivity play(HomeActivity home)
    {
        ScoreManager.manager().recordForPathTimeWasCompleted(home, "Boards/classic_1.json", 60, true);
        return startFromPlay(home);
    }

    /** Presses Play on the first game card and starts the GameActivity it asks for. */
    static GameActivity startFromPlay(HomeActivity home)
    {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, playIntent(home)).setup().get();
        idle(3);
        return game;
    }

    /** Presses Play on the first game card and returns the intent it starts. */
    static Intent playIntent(HomeActivity home)
    {
        ViewPager pager = home.findViewById(R.id.cardViewPager);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.home_game_card_play).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Solves the shown board and makes every match the way BoardView hands them to the activity. */
    static void completeBoard(GameActivity game)
    {
        assertTrue(p_playTo(game, true));
    }

    /** Makes the matches that leave tiles on the shown board but no valid move; false when this deal has none. */
    static boolean runOutOfMoves(GameActivity game)
    {
        return p_playTo(game, false);
    }

    /** The board as its tile buttons show it. */
    static BoardState shownState(GameActivity game)
    {
        BoardView view = game.findViewById(R.id.game_boardView);
        BoardState state = new BoardState(BoardState.MaxWidth, BoardState.MaxHeight, BoardState.MaxLayers);
        for (int i = 0; i < view.getChildCount(); i++)
        {
            if (view.getChildAt(i) instanceof TileButton)
            {
                state.addTile(((TileButton) view.getChildAt(i)).tile());
            }
        }
        return state;
    }

    /** Taps the tile buttons of the tiles, as the player does. */
    static void tap(GameActivity game, List<Tile> tiles)
    {
        BoardView view = game.findViewById(R.id.game_boardView);
        for (Tile tile : tiles)
        {
            for (int i = 0; i < view.getChildCount(); i++)
            {
                if (view.getChildAt(i) instanceof TileButton && ((TileButton) view.getChildAt(i)).tile().equals(tile))
                {
                    ((TileButton) view.getChildAt(i)).getChildAt(0).performClick();
                }
            }
        }
    }

    /** The matches, in pairs, that clear the state, or with clear false, that leave tiles and no move; null when there are none. */
    public static List<Tile> moves(BoardState state, boolean clear)
    {
        List<Tile> moves = new ArrayList<Tile>();
        return p_solve(state, clear, moves, new HashSet<Set<Tile>>()) ? moves : null;
    }

    private static boolean p_playTo(GameActivity game, boolean clear)
    {
        BoardState state = shownState(game);
        List<Tile> moves = moves(state, clear);
        if (state.tiles().isEmpty() || moves == null)
        {
            return false;
        }
        for (int i = 0; i < moves.size(); i += 2)
        {
            game.boardViewWantsToMakeMoveWithTile1AndTile2((BoardView) game.findViewById(R.id.game_boardView), moves.get(i), moves.get(i + 1));
        }
        idle(8);
        return true;
    }

    static void idle(int seconds)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Searches the matches that clear the board, or with clear false, that leave tiles and no move. */
    private static boolean p_solve(BoardState state, boolean clear, List<Tile> moves, Set<Set<Tile>> seen)
    {
        ArrayList<Tile> valid = state.validMoves();
        if (state.tiles().isEmpty() || valid.isEmpty())
        {
            return clear == state.tiles().isEmpty();
        }
        if (!seen.add(new HashSet<Tile>(state.tiles())))
        {
            return false;
        }
        for (int i = 0; i < valid.size(); i += 2)
        {
            moves.add(valid.get(i));
            moves.add(valid.get(i + 1));
            if (p_solve(state.stateByMatchingTileWithTile(valid.get(i), valid.get(i + 1)), clear, moves, seen))
            {
                return true;
            }
            moves.remove(moves.size() - 1);
            moves.remove(moves.size() - 1);
        }
        return false;
    }
}
