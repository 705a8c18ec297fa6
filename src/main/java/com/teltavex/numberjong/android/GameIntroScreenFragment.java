/*
 * A card with a single OK button for a board, built the same way as the back intro card but from
 * its own layout. The host sets the board and a delegate before the view exists. onCreateView then
 * binds the root view, forwards OK presses to the delegate and colors the card outline from the
 * board's group.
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

public class GameIntroScreenFragment
        extends Fragment
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.view_gameintroscreenfragment)
        GameIntroScreenFragmentView m_rootView;

    private BoardInfo m_boardInfo = null;
    /**
     * A weak reference, so the host is not kept alive by this fragment. If the host drops its own
     * reference, presses go nowhere.
     */
    private WeakReference<GameIntroScreenFragmentDelegate> m_delegate =
            new WeakReference<>(null);

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gameintroscreen, container, false);

        LayoutHelpers.attachOutletsToViewForObject(view, this);

        m_rootView.okButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_okPressed();
            }
        });

        // setBoardInfo must be called before onCreateView, because m_boardInfo.path() throws a
        // NullPointerException on a null board.
        BoardGroupInfo groupInfo =
                BoardManager.manager().groupContainingBoardPath(m_boardInfo.path());
        m_rootView.cardBackgroundView().setStrokeColor(groupInfo.color());

        return view;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public GameIntroScreenFragmentDelegate delegate()
    {
        return m_delegate.get();
    }

    public void setDelegate(GameIntroScreenFragmentDelegate delegate)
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
        // The delegate is read once into a local, so a collection between the check and the call
        // cannot cause a null dereference.
        GameIntroScreenFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameIntroScreenFragmentDidComplete(this);
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
