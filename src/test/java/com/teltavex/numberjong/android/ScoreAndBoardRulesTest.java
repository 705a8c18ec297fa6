package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules behind the stored scores, the time display and Next Board. */
@RunWith(RobolectricTestRunner.class)
public class ScoreAndBoardRulesTest
{
    private static final String PATH = "Boards/starter_1.json";

    private final Context m_app = RuntimeEnvironment.getApplication();
    private final ScoreManager m_scores = ScoreManager.manager();

    /** Completed and no-more-moves games count apart; only a completed, faster game sets the best time. */
    @Test
    public void completedAndNoMoreMovesCountApartAndBestTimeOnlyImproves()
    {
        m_scores.recordForPathTimeWasCompleted(m_app, PATH, 30, false);
        p_assertScore(0, 1, -1);
        assertFalse(m_scores.hasCompletedAtLeastOneGame(m_app));

        m_scores.recordForPathTimeWasCompleted(m_app, PATH, 90, true);
        p_assertScore(1, 1, 90);
        m_scores.recordForPathTimeWasCompleted(m_app, PATH, 120, true);
        p_assertScore(2, 1, 90);
        m_scores.recordForPathTimeWasCompleted(m_app, PATH, 60, true);
        p_assertScore(3, 1, 60);
        m_scores.recordForPathTimeWasCompleted(m_app, PATH, 10, false);
        p_assertScore(3, 2, 60);
        assertTrue(m_scores.hasCompletedAtLeastOneGame(m_app));
    }

    /** A stored score that can't be read counts as none, and the next record starts it over. */
    @Test
    public void unreadableStoredScoreCountsAsNoneAndIsStartedOver()
    {
        String garbage = Base64.encodeToString("not a score".getBytes(), Base64.DEFAULT);
        m_app.getSharedPreferences("ScoreManager", Context.MODE_PRIVATE).edit().putString(PATH, garbage).commit();
        assertNull(m_scores.boardScoreInfoForBoardPath(m_app, PATH));
        assertFalse(m_scores.hasCompletedAtLeastOneGame(m_app));

        m_scores.recordForPathTimeWasCompleted(m_app, PATH, 45, true);
        p_assertScore(1, 0, 45);
    }

    /** Times show as m:ss, negatives as a placeholder, and anything from 100 minutes as 99:59. */
    @Test
    public void timesShowAsMinutesAndSecondsUpTo9959()
    {
        assertEquals("?:??", TimeFormatter.formatTimeIntervalAsString(-1));
        assertEquals("0:00", TimeFormatter.formatTimeIntervalAsString(0));
        assertEquals("2:05", TimeFormatter.formatTimeIntervalAsString(125.7));
        assertEquals("60:00", TimeFormatter.formatTimeIntervalAsString(3600));
        assertEquals("99:58", TimeFormatter.formatTimeIntervalAsString(5998));
        assertEquals("99:59", TimeFormatter.formatTimeIntervalAsString(6001));
    }

    /** Next Board goes on within the group, then to the next group's first board, and none after the last. */
    @Test
    public void nextBoardWithinGroupThenNextGroupThenNone()
    {
        BoardManager.manager().loadBoardInfo(m_app);
        List<BoardGroupInfo> groups = BoardManager.manager().groups();
        List<BoardInfo> first = groups.get(0).boards();
        List<BoardInfo> last = groups.get(groups.size() - 1).boards();
        assertTrue(groups.size() > 1 && first.size() > 1);

        assertSame(first.get(1), p_next(first.get(0)));
        assertSame(groups.get(1).boards().get(0), p_next(first.get(first.size() - 1)));
        assertNull(p_next(last.get(last.size() - 1)));
    }

    /** The board after a copy of {@code board}, as the game screen passes it. */
    private static BoardInfo p_next(BoardInfo board)
    {
        return BoardManager.manager().boardInfoForNextAfter(BoardInfo.fromBundle(board.toBundle()));
    }

    private void p_assertScore(int completed, int noMoreMoves, double bestTime)
    {
        BoardScoreInfo info = m_scores.boardScoreInfoForBoardPath(m_app, PATH);
        assertEquals(completed, info.gamesCompleted());
        assertEquals(noMoreMoves, info.gamesNoMoreMoves());
        assertEquals(bestTime, info.bestTime(), 0);
    }
}
