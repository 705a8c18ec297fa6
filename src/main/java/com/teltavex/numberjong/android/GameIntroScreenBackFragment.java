/*
 * A card with a single OK button for a board. Before the view is built, the host sets the board
 * and a delegate. onCreateView then inflates the layout, binds its root view, forwards OK presses
 * to the delegate and tints the card outline with the color of the group containing the board. The
 * fragment holds no other state.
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

public class GameIntroScreenBackFragment
        extends Fragment
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.view_gameintroscreenbackfragment)
        GameIntroScreenBackFragmentView m_rootView;

    private BoardInfo m_boardInfo = null;
    /**
     * Weakly held so the fragment does not keep its host alive. If the host drops its own
     * reference, the OK press is ignored.
     */
    private WeakReference<GameIntroScreenBackFragmentDelegate> m_delegate =
            new WeakReference<>(null);

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gameintroscreenback, container, false);

        LayoutHelpers.attachOutletsToViewForObject(view, this);

        m_rootView.okButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_okPressed();
            }
        });

        // m_boardInfo is read directly and must be set before the view is created, or path()
        // throws a NullPointerException.
        BoardGroupInfo groupInfo =
                BoardManager.manager().groupContainingBoardPath(m_boardInfo.path());
        m_rootView.cardBackgroundView().setStrokeColor(groupInfo.color());

        return view;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public GameIntroScreenBackFragmentDelegate delegate()
    {
        return m_delegate.get();
    }

    public void setDelegate(GameIntroScreenBackFragmentDelegate delegate)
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

    private void p_okPressed()
    {
        // The weak reference is read once, so the null check and the callback use the same object.
        GameIntroScreenBackFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameIntroScreenBackFragmentDidComplete(this);
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
