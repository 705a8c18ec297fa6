package com.teltavex.numberjong.android.libNumberJong;

import android.content.Context;

import com.teltavex.numberjong.android.GameFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of board generation and play behind playing and ending a game. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest
{
    /** Every layout deals a tile per cell, each value pairing with a 10 - value, and can be cleared. */
    @Test
    public void everyLayoutDealsPairsToTenAndCanBeCleared() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        for (String name : app.getAssets().list("Boards"))
        {
            if (!name.endsWith(".json"))
                continue;
            String json = new Scanner(app.getAssets().open("Boards/" + name)).useDelimiter("\\A").next();
            long cells = new JSONObject(json).getJSONArray("board").toString().chars().filter(c -> c == '1').count();
            Board board = Board.boardGeneratedFromResourcePath(app, "Boards/" + name);
            List<Tile> tiles = board.currentState().tiles();
            assertEquals(name, cells, tiles.size());

            int[] count = new int[11];
            for (Tile tile : tiles)
            {
                assertTrue(name + " " + tile, tile.number() >= 1 && tile.number() <= 9);
                count[tile.number()]++;
            }
            for (int v = 1; v <= 9; v++)
                assertEquals(name + " value " + v, count[v], count[10 - v]);
            assertEquals(name, 0, count[5] % 2);

            p_playToEnd(board, true);
        }
    }

    /** Free: an open left or right side (lower row too), no higher tile over any cell; only free tiles match. */
    @Test
    public void aTileIsFreeWithAnOpenSideAndNothingAboveIt()
    {
        BoardState state = new BoardState(16, 8, 2);
        Tile left = p_add(state, 3, 0, 0, 0);
        Tile middle = p_add(state, 4, 2, 0, 0);
        Tile right = p_add(state, 6, 4, 0, 0);
        Tile lowerLeft = p_add(state, 1, 0, 5, 0);
        Tile boxed = p_add(state, 1, 2, 4, 0);    // left neighbour sits one row lower
        Tile alignedRight = p_add(state, 1, 4, 4, 0);
        Tile covered = p_add(state, 2, 10, 0, 0); // both sides open
        Tile top = p_add(state, 7, 11, 1, 1);     // covers one cell of covered
        Tile nearTop = p_add(state, 4, 13, 3, 0); // next to top's corner, not under it
        List<Tile> free = Arrays.asList(left, right, lowerLeft, alignedRight, top, nearTop);
        assertEquals(free, state.tilesSelectable());
        assertNull(state.stateByMatchingTileWithTile(right, middle));
        assertNull(state.stateByMatchingTileWithTile(middle, right));

        BoardState after = state.stateByMatchingTileWithTile(left, top);
        assertTrue(after.isTileSelectable(middle));
        assertTrue(after.isTileSelectable(covered));
        assertFalse(after.isTileSelectable(boxed));
        assertEquals(free, state.tilesSelectable());
    }

    /** A pair that doesn't add up to 10, or holds a blocked tile, changes nothing and is reported. */
    @Test
    public void anIllegalMoveLeavesTheStateAndTellsTheDelegate()
    {
        Board board = Board.boardGeneratedFromResourcePath(RuntimeEnvironment.getApplication(), "Boards/starter_1.json");
        Events events = new Events();
        board.setDelegate(events);
        BoardState before = board.currentState();
        List<Tile> all = new ArrayList<>(before.tiles());
        List<Tile> free = before.tilesSelectable();
        Tile[] noSum = null;
        Tile[] blocked = null;
        for (Tile a : all)
            for (Tile b : all)
                if (a != b && free.contains(a) && free.contains(b) && a.number() + b.number() != 10)
                    noSum = new Tile[] {a, b};
                else if (a != b && !free.contains(a) && a.number() + b.number() == 10)
                    blocked = new Tile[] {a, b};

        board.makeMatchWithTileAndTile(noSum[0], noSum[1]);
        board.makeMatchWithTileAndTile(blocked[0], blocked[1]);
        assertSame(before, board.currentState());
        assertEquals(all, before.tiles());
        assertEquals(Arrays.asList("illegal", "illegal"), events.m_told);
    }

    /** A match that leaves tiles but no valid move tells the delegate the board ran out. */
    @Test
    public void aMatchLeavingNoMoveTellsTheDelegateTheBoardRanOut()
    {
        // About 1 deal in 25 of this layout has no dead end, so up to 10 deals are tried.
        for (int deal = 0; deal < 10; deal++)
            if (p_playToEnd(Board.boardGeneratedFromResourcePath(RuntimeEnvironment.getApplication(), "Boards/starter_2.json"), false))
                return;
        throw new AssertionError("no deal of starter_2 had a dead end");
    }

    /** Records what a board tells its delegate. */
    private static class Events implements BoardDelegate
    {
        final List<String> m_told = new ArrayList<>();
        public void boardTriedToPerformIllegalMove(Board board) { m_told.add("illegal"); }
        public void boardRanOutOfValidMovesWithoutCompleting(Board board) { m_told.add("ranOut"); }
        public void boardCompleted(Board board) { m_told.add("completed"); }
        public void boardDidMakeMatchWithTileAndTile(Board board, Tile tile1, Tile tile2) { m_told.add("match"); }
    }

    private static Tile p_add(BoardState state, int number, int x, int y, int layer)
    {
        Tile tile = new Tile(number, new BoardPosition(x, y, layer));
        assertTrue(state.addTile(tile));
        return tile;
    }

    /**
     * Finds moves to a cleared (or a stuck) end and plays them on the board; false if there is none.
     * The delegate must hear one match per move, then completed (or ran out).
     */
    private static boolean p_playToEnd(Board board, boolean cleared)
    {
        List<Tile> moves = GameFlow.moves(board.currentState(), cleared);
        if (!cleared && moves == null)
            return false;
        assertNotNull(moves);
        Events events = new Events();
        board.setDelegate(events);
        for (int i = 0; i < moves.size(); i += 2)
            board.makeMatchWithTileAndTile(moves.get(i), moves.get(i + 1));

        List<String> expected = new ArrayList<>(Collections.nCopies(moves.size() / 2, "match"));
        expected.add(cleared ? "completed" : "ranOut");
        assertEquals(expected, events.m_told);
        assertEquals(cleared, board.currentState().tiles().isEmpty());
        assertTrue(board.currentState().validMoves().isEmpty());
        return true;
    }
}
