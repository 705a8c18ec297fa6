/*
 * Drives the back of the first game card through the shared helpers of HomeGameCardTest. A started
 * home screen is paged to card 0, and its Select Board button flips to a list fragment in the home
 * fragment container; the tests then read that list's header and rows, or flip back. Scores are
 * recorded before home starts so the rows can show them. flipToBack returns the front card so that
 * assertFrontShown can check that same view after the flip back, and each of them idles the main
 * looper for a second so the flip has ended before visibilities are read.
 */
package com.teltavex.numberjong.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.teltavex.numberjong.android.HomeGameCardTest.record;
import static com.teltavex.numberjong.android.HomeGameCardTest.showCard;
import static com.teltavex.numberjong.android.HomeGameCardTest.startHome;
import static com.teltavex.numberjong.android.HomeGameCardTest.startedBoard;
import static com.teltavex.numberjong.android.HomeGameCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a board on the back of a game card. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameCardBackTest
{
    /** Select Board flips to the group's board list; a row's play button starts that board. */
    @Test
    public void selectBoardListsBoardsAndPlaysTheChosenOne()
    {
        // The first group is the one card 0 shows, so its boards are the rows the list must hold.
        BoardGroupInfo group = BoardManager.manager().groups().get(0);
        List<BoardInfo> boards = group.boards();
        // One completed game of 75 seconds marks the first board done, so its row shows a check
        // and a best time of 1:15; the second board gets no record.
        record(boards.get(0), true);
        HomeActivity home = startHome();
        View front = flipToBack(home);

        ListView list = home.findViewById(R.id.home_game_card_back_list);
        assertEquals(group.name(), text(list, R.id.item_gamecardback_header_name));
        assertNotNull(((ImageView) list.findViewById(R.id.item_gamecardback_header_logo)).getDrawable());
        // rows drops the header, so the row count must equal the group's board count.
        List<GameCardBackItemView> rows = rows(list);
        assertEquals(boards.size(), rows.size());

        GameCardBackItemView done = rows.get(0);
        assertEquals(boards.get(0).name(), done.itemNameLabel().getText().toString());
        assertNotNull(done.boardImageView().getDrawable());
        assertEquals(R.drawable.check, shadowOf(done.completedImageView().getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, done.bestTimeValueLabel().getVisibility());
        assertEquals("1:15", done.bestTimeValueLabel().getText().toString());

        GameCardBackItemView open = rows.get(1);
        assertEquals(boards.get(1).name(), open.itemNameLabel().getText().toString());
        assertEquals(R.drawable.check_empty, shadowOf(open.completedImageView().getDrawable()).getCreatedFromResId());
        // A board with no completed game hides both best-time labels as INVISIBLE.
        assertEquals(View.INVISIBLE, open.bestTimeNameLabel().getVisibility());
        assertEquals(View.INVISIBLE, open.bestTimeValueLabel().getVisibility());

        // A row's play button flips back to the front and starts a GameActivity whose parameters
        // carry that row's board path.
        open.playButton().performClick();
        assertFrontShown(home, front);
        assertEquals(boards.get(1).path(), startedBoard(home).path());
    }

    /** Close, and the Back key, flip the list back to the front card without leaving home. */
    @Test
    public void closeAndBackFlipToFront()
    {
        HomeActivity home = startHome();
        View front = flipToBack(home);
        home.findViewById(R.id.home_game_card_back_close).performClick();
        assertFrontShown(home, front);

        flipToBack(home);
        // Back while the list is shown only flips the card; the activity must not finish.
        home.onBackPressed();
        assertFrontShown(home, front);
        assertFalse(home.isFinishing());

        // Back while a row's play flips the card, then the app is left: both flips end on the front
        // and the board starts.
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
        // The controller is kept so the activity can be paused, stopped and asked to save state
        // right after the flips are triggered.
        home = left.get();
        front = flipToBack(home);
        rows(home.findViewById(R.id.home_game_card_back_list)).get(0).playButton().performClick();
        home.onBackPressed();
        // The looper has not idled yet, so the flips are still pending while the app is left;
        // assertFrontShown then runs them and checks that the fragment is gone.
        left.pause().stop().saveInstanceState(new Bundle());
        assertFrontShown(home, front);
        assertNotNull(startedBoard(home));
    }

    /** Presses Select Board on the first game card, lets the flip run and returns the front card. */
    private static View flipToBack(HomeActivity home)
    {
        View front = showCard(home, 0);
        front.findViewById(R.id.home_game_card_selectBoard).performClick();
        // One second of looper time lets the flip animation end before visibilities are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_fragmentcontainer).getVisibility());
        return front;
    }

    /** The board rows of the list, without its header. */
    private static List<GameCardBackItemView> rows(ListView list)
    {
        List<GameCardBackItemView> rows = new ArrayList<GameCardBackItemView>();
        // ListView holds child views only for rows that are laid out, so every board row is found
        // only when the whole list fits.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (list.getChildAt(i) instanceof GameCardBackItemView)
                rows.add((GameCardBackItemView) list.getChildAt(i));
        }
        return rows;
    }

    private static void assertFrontShown(HomeActivity home, View front)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_fragmentcontainer).getVisibility());
        // The back fragment must be removed from the container, not only hidden.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.home_fragmentcontainer));
    }
}
