/*
 * Opens the options card's Hints, plays a board, then presses Restart and Exit from the game menu.
 * It then compares every line logged under FlurryAgent with one exact ordered list, so an extra,
 * missing or reordered event fails the test.
 */
package com.teltavex.numberjong.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Analytics through FlurryProxy. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
    /** Events from Home and the game menu reach the analytics stand-in with their parameters. */
    @Test
    public void appEventsReachAnalyticsWithTheirParameters()
    {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.cardViewPager);
        // The options card's pager index is taken as the number of board groups.
        int options = BoardManager.manager().groups().size();
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(options).getView().findViewById(R.id.home_options_card_hints).performClick();
        GameActivity game = GameFlow.play(home);
        ExpandableButtonMenuView menu = game.findViewById(R.id.game_expandableMenuView);
        p_pressMenuItem(menu, "Restart");
        p_pressMenuItem(menu, "Exit");
        assertTrue(game.isFinishing());

        // The parameters expected after the Restart and Exit events. The expected text comes from
        // this map's own toString, so its key order is HashMap's, not the order of the put calls.
        HashMap<String, String> board = new HashMap<String, String>();
        board.put("Level", "Starter");
        board.put("Board", "Square");
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
        {
            events.add(item.msg);
        }
        assertEquals(List.of("session started", "Home.HintsPressed", "PlayMainPressed {Group=Starter}",
                "MenuAction {Action=Restart}", "MenuActionRestart " + board,
                "MenuAction {Action=Exit}", "MenuActionExit " + board), events);
    }

    private static void p_pressMenuItem(ExpandableButtonMenuView menu, String title)
    {
        // The first child opens the menu; its items then appear as Buttons in the menu's parent.
        menu.getChildAt(0).performClick();
        GameFlow.idle(1);
        ViewGroup parent = (ViewGroup) menu.getParent();
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (child instanceof Button && title.equals(((Button) child).getText().toString()))
            {
                child.performClick();
                // Three seconds lets the menu close and the chosen action finish before the next
                // step.
                GameFlow.idle(3);
                return;
            }
        }
        // Reached only when no Button's text equals the title.
        throw new AssertionError("no menu item " + title);
    }
}
