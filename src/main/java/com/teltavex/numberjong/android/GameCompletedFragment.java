/*
 * A result card shown for a finished board. Before the view is built, the host sets the board, the
 * best-time result and a delegate. onCreateView then inflates the layout, wires the play-next,
 * replay and home buttons to the delegate, picks the best-time text and tints the card outline
 * with the color of the board's group. Button presses reach the host only while the delegate is
 * still reachable, and the host decides what each press does.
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

public class GameCompletedFragment
        extends Fragment
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.view_gamecompletedfragment)
        GameCompletedFragmentView m_rootView;

    private BoardInfo m_boardInfo = null;
    /**
     * Held weakly so the fragment does not keep its host alive. The host must keep its own
     * reference, or presses are silently dropped.
     */
    private WeakReference<GameCompletedFragmentDelegate> m_delegate =
            new WeakReference<>(null);
    private boolean m_wasHighScore = false;
    private double m_oldTime = 0;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gamecompleted, container, false);
        LayoutHelpers.attachOutletsToViewForObject(view, this);

        m_rootView.playNextBoardButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                p_playNextBoardPressed();
            }
        });

        m_rootView.replayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                p_replayPressed();
            }
        });

        m_rootView.homeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                p_homePressed();
            }
        });

        // The text is chosen once, when the view is built, so setTimeWasHighScore must run before
        // onCreateView. Later calls change nothing on screen until the view is recreated.
        if(m_wasHighScore == true)
        {
            m_rootView.newBestTimeLabel().setText("New Best Time!");
        }
        else
        {
            // Shows the previous best time, oldTime, as formatted by TimeFormatter.
            m_rootView.newBestTimeLabel().setText("Best Time: " +
                     TimeFormatter.formatTimeIntervalAsString(m_oldTime));
        }

        // boardInfo() must be non-null here or path() throws. The group found from the board's
        // path supplies the stroke color.
        BoardGroupInfo groupInfo =
                BoardManager.manager().groupContainingBoardPath(boardInfo().path());
        m_rootView.cardBackgroundView().setStrokeColor(groupInfo.color());

        return view;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public GameCompletedFragmentDelegate delegate()
    {
        return m_delegate.get();
    }

    public void setDelegate(GameCompletedFragmentDelegate delegate)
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

    //---------------------------------------------------------------------------------------------
    public void setTimeWasHighScore(double time, boolean wasHighScore, double oldTime)
    {
        m_wasHighScore = wasHighScore;
        m_oldTime = oldTime;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Private methods

    private void p_playNextBoardPressed()
    {
        // The weak reference is read once into a local, so the null check and the call use the
        // same object.
        GameCompletedFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameCompletedFragmentDidPressPlayNext(this);
        }
    }

    //---------------------------------------------------------------------------------------------
    private void p_replayPressed()
    {
        // Same single read of the weak reference as for play-next, so a delegate collected in
        // between cannot slip past the check.
        GameCompletedFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameCompletedFragmentDidPressReplay(this);
        }
    }

    //---------------------------------------------------------------------------------------------
    private void p_homePressed()
    {
        GameCompletedFragmentDelegate delegate = m_delegate.get();
        if(delegate != null)
        {
            delegate.gameCompletedFragmentDidPressHome(this);
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
