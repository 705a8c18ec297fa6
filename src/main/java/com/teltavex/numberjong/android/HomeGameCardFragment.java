package com.teltavex.numberjong.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A fragment representing a game card.
 */
public class HomeGameCardFragment extends ParallaxFragment {

    /**
     * The delegate of this object.
     */
    private WeakReference<HomeGameCardFragmentDelegate> m_delegate = new WeakReference<HomeGameCardFragmentDelegate>(null);

    /**
     * The group info of this object.
     */
    private BoardGroupInfo m_groupInfo = null;

    /**
     * The root view of this object.
     */
    @LayoutOutlet(R.id.view_homegamecardfragment)
    private HomeGameCardFragmentView m_rootView;

    /**
     * Sets the value of the delegate property of this object.
     *
     * @param delegate
     *         The value to set the property to.
     */
    public void setDelegate(HomeGameCardFragmentDelegate delegate)
    {
        // Held weakly, so the owner must keep the delegate alive, or play and flip presses are
        // dropped.
        m_delegate = new WeakReference<HomeGameCardFragmentDelegate>(delegate);
    }

    /**
     * Returns the value of the delegate property of this object.
     *
     * @return The value of this property.
     */
    public HomeGameCardFragmentDelegate delegate()
    {
        return m_delegate.get();
    }

    /**
     * Sets the value of the groupInfo property.
     *
     * @param groupInfo
     *         The value to set the property to.
     */
    public void setGroupInfo(BoardGroupInfo groupInfo)
    {
        m_groupInfo = groupInfo;
    }

    /**
     * Returns the value of the groupInfo property of this object.
     *
     * @return The value of this property.
     */
    public BoardGroupInfo groupInfo()
    {
        return m_groupInfo;
    }

    /**
     * Creates a new {@link HomeGameCardFragment}.
     *
     * @param groupInfo
     *         The group info for this fragment.
     * @param delegate
     *         The delegate for the new fragment.
     * @return The new fragment.
     */
    public static HomeGameCardFragment create(BoardGroupInfo groupInfo, HomeGameCardFragmentDelegate delegate)
    {
        // Delegate and group info are stored as plain fields, not as fragment arguments. groupInfo
        // must be non-null before onCreateView, which dereferences it.
        HomeGameCardFragment ret = new HomeGameCardFragment();
        ret.setDelegate(delegate);
        ret.setGroupInfo(groupInfo);

        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_homegamecard, container, false);

        LayoutHelpers.attachOutletsToViewForObject(ret, this);
        
        m_rootView.playButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_playPressed();
            }
        });

        m_rootView.selectBoardButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_selectBoardPressed();
            }
        });

        p_updateText();
        
        m_rootView.cardBackgroundView().setStrokeColor(m_groupInfo.color());
        
        m_rootView.groupIconView().setImageDrawable(m_groupInfo.logoDrawable(getActivity()));

        return ret;
    }

    /**
     * Recounts scores every time the card comes back to the foreground, since completions may have
     * changed while it was away.
     */
    @Override
    public void onResume()
    {
        // Update text items
        p_updateText();

        super.onResume();
    }

    /**
     * Updates the text items on this object.
     */
    private void p_updateText()
    {
        // Before the view exists there are no labels to fill.
        if (getView() == null)
            return;

        m_rootView.groupNameLabel().setText(m_groupInfo.name());

        // Populate bottom info with scores
        int boardsTotal = 0;
        int boardsFinished = 0;
        int gamesFinished = 0;

        // For three boards completed 2, 0 and 1 times, this shows "2/3" boards and "3" games. A
        // group with no boards shows "0/0" and "0". A board with no score record counts as
        // unfinished, with zero games.
        for (BoardInfo boardInfo : m_groupInfo.boards())
        {
            boardsTotal++;

            BoardScoreInfo scoreInfo = ScoreManager.manager().boardScoreInfoForBoardPath(getActivity(), boardInfo.path());

            gamesFinished += ((scoreInfo != null) ? scoreInfo.gamesCompleted() : 0);

            if ((scoreInfo != null) && (scoreInfo.gamesCompleted() > 0))
            {
                boardsFinished++;
            }
        }

        m_rootView.boardsCompletedAmountLabel().setText(String.format("%d/%d", boardsFinished, boardsTotal));
        m_rootView.gamesCompletedAmountLabel().setText(String.format("%d", gamesFinished));
    }

    /**
     * Handles the play button being pressed.
     */
    private void p_playPressed()
    {
        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        FlurryProxy.logEvent("PlayMainPressed",
            new HashMap<String, String>() {{
                put("Group", m_groupInfo.name());
            }}
        );

        GameActivityParameters params = new GameActivityParameters();
        BoardInfo boardInfo = m_groupInfo.boardInfoForPlay(getActivity());
        params.setBoardInfo(boardInfo);

        // The click sound and the logged event happen even when the delegate is gone.
        HomeGameCardFragmentDelegate delegate = m_delegate.get();
        if (delegate != null)
        {
            delegate.homeGameCardFragmentWantsToPlayGameWithParameters(this, params);
        }
    }

    /**
     * Handles the select board button being pressed.
     */
    private void p_selectBoardPressed()
    {
        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        FlurryProxy.logEvent("SelectBoardPressed",
            new HashMap<String, String>() {{
                put("Group", m_groupInfo.name());
            }}
        );

        HomeGameCardFragmentDelegate delegate = m_delegate.get();
        if (delegate != null)
        {
            delegate.homeGameCardFragmentWantsToFlipToBack(this);
        }
    }
}
