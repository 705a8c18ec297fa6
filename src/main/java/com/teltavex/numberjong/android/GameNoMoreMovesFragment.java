/*
 * A card offering replay and home buttons for a board. Before the view is built, the host sets the
 * board and a delegate. onCreateView then inflates the layout, binds its root view and forwards
 * each button press to the matching delegate method. It also tints the card outline with the color
 * of the group containing the board.
 */
package com.teltavex.numberjong.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

import java.lang.ref.WeakReference;

public class GameNoMoreMovesFragment
        extends Fragment
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.view_gamenomoremovesfragment) GameNoMoreMovesFragmentView m_rootView;
    /**
     * Held weakly so the fragment does not keep its host alive. The host must keep its own
     * reference, or button presses are silently dropped.
     */
    private WeakReference<GameNoMoreMovesFragmentDelegate> m_delegate =
            new WeakReference<>(null);
    /**
     * Starts as null by Java's default, so setBoardInfo must run before onCreateView.
     */
    private BoardInfo m_boardInfo;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gamenomoremoves, container, false);

        LayoutHelpers.attachOutletsToViewForObject(view, this);

        // Each button gets its own listener that calls a private method, and that method checks
        // the delegate before calling it.
        m_rootView.homeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                p_homePressed();
            }
        });

        m_rootView.replayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                p_replayPressed();
            }
        });

        // boardInfo() must be non-null here or path() throws a NullPointerException. The group
        // found from the board's path supplies the stroke color.
        BoardGroupInfo groupInfo =
                BoardManager.manager().groupContainingBoardPath(boardInfo().path());
        m_rootView.cardBackgroundView().setStrokeColor(groupInfo.color());

        return view;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public GameNoMoreMovesFragmentDelegate delegate()
    {
        return m_delegate.get();
    }

    public void setDelegate(GameNoMoreMovesFragmentDelegate delegate)
    {
        m_delegate = new WeakReference<>(delegate);
    }

    //---------------------------------------------------------------------------------------------
    public BoardInfo boardInfo()
    {
        return m_boardInfo;
    }

    public void setBoardInfo(BoardInfo boardInfo)
    {
        m_boardInfo = boardInfo;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Private methods

    private void p_replayPressed()
    {
        // The weak reference is read once, so the null check and the callback act on the same
        // object.
        GameNoMoreMovesFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameNoMoreMovesFragmentDidPressReplay(this);
        }
    }

    //---------------------------------------------------------------------------------------------
    private void p_homePressed()
    {
        // Same single read as for replay, so a delegate collected in between cannot cause a null
        // dereference.
        GameNoMoreMovesFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameNoMoreMovesFragmentDidPressHome(this);
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
