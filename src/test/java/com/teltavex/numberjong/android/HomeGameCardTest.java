package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The front game card and the board rules behind it; also holds the helpers of the Home*Test classes. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameCardTest
{
    /** The front card shows its group and stored scores; Play starts the least-completed board. */
    @Test
    public void gameCardShowsGroupAndScoresAndPlaysLeastCompletedBoard()
    {
        BoardGroupInfo group = BoardManager.manager().groups().get(0);
        BoardInfo first = group.boards().get(0);
        record(first, true);
        record(first, true);
        record(group.boards().get(1), false);

        View card = showCard(startHome(), 0);
        assertEquals(group.name(), text(card, R.id.home_game_group_name));
        assertNotNull(((ImageView) card.findViewById(R.id.home_game_group_icon)).getDrawable());
        CardBackgroundView background = card.findViewById(R.id.card_background_view);
        assertEquals(group.color().intColor(), background.strokeColor().intColor());
        assertEquals("1/" + group.boards().size(), text(card, R.id.home_game_card_boardsCompletedAmount));
        assertEquals("2", text(card, R.id.home_game_card_gamesCompletedAmount));

        card.findViewById(R.id.home_game_card_play).performClick();
        assertEquals(group.boards().get(1).path(), startedBoard((HomeActivity) card.getContext()).path());
    }

    /** Play takes the board with the fewest completed games, the earlier one on a tie; no-more-moves games don't count. */
    @Test
    public void playChoosesLeastCompletedBoard()
    {
        Context app = RuntimeEnvironment.getApplication();
        BoardGroupInfo group = BoardManager.manager().groups().get(0);
        BoardInfo first = group.boards().get(0);
        BoardInfo second = group.boards().get(1);

        assertSame(first, group.boardInfoForPlay(app));
        record(first, true);
        assertSame(second, group.boardInfoForPlay(app));
        record(second, false);
        assertSame(second, group.boardInfoForPlay(app));
    }

    /** Groups flagged iPadOnly are left out on a normal screen and kept on a large one. */
    @Test
    public void largeScreenOnlyGroupsNeedALargeScreen() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        String json = new Scanner(app.getAssets().open("Data/boards.json")).useDelimiter("\\A").next();
        JSONArray groups = new JSONObject(json).getJSONArray("groups");
        List<String> all = new ArrayList<String>();
        List<String> normal = new ArrayList<String>();
        for (int i = 0; i < groups.length(); i++)
        {
            all.add(groups.getJSONObject(i).getString("name"));
            if (!groups.getJSONObject(i).optBoolean("iPadOnly"))
                normal.add(groups.getJSONObject(i).getString("name"));
        }
        assertTrue(normal.size() < all.size());
        assertEquals(normal, groupNames());

        RuntimeEnvironment.setQualifiers("+large");
        BoardManager.manager().loadBoardInfo(app);
        assertEquals(all, groupNames());
    }

    private static List<String> groupNames()
    {
        List<String> names = new ArrayList<String>();
        for (BoardGroupInfo group : BoardManager.manager().groups())
            names.add(group.name());
        return names;
    }

    // ------------------------------------------------------------------------
    // Helpers shared by the Home*Test classes

    /** Records one finished game (completed in 75 s, or out of moves) for the board. */
    static void record(BoardInfo board, boolean completed)
    {
        ScoreManager.manager().recordForPathTimeWasCompleted(RuntimeEnvironment.getApplication(), board.path(), 75, completed);
    }

    /** Starts the home screen from the manifest's Application and runs its posted work. */
    static HomeActivity startHome()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /** Pages the home pager to the card at index and returns that card's view. */
    static View showCard(HomeActivity home, int index)
    {
        ViewPager pager = home.findViewById(R.id.cardViewPager);
        pager.setCurrentItem(index, false);
        shadowOf(getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The board of the GameActivity that home started last. */
    static BoardInfo startedBoard(HomeActivity home)
    {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        return GameActivityParameters.fromBundle(intent.getBundleExtra(GameActivity.IntentExtraGameParams)).boardInfo();
    }
}
