/*
 * The completed card's content view inflates its layout into itself and binds the title label,
 * best-time label, three buttons and card background to fields. On each measure it spreads the
 * five label and button items down its height with equal gaps. Its getters hand the buttons, the
 * best-time label and the background to GameCompletedFragment, which wires and fills them.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RelativeLayoutHelpers;

public class GameCompletedFragmentView
        extends RelativeLayout
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.card_background_view)
           CardBackgroundView m_cardBackgroundView;
    private @LayoutOutlet(R.id.game_completed_playnextboard)
           Button m_playNextBoardButton;
    private @LayoutOutlet(R.id.game_completed_replay)
           Button m_replayButton;
    private @LayoutOutlet(R.id.game_completed_home)
           Button m_homeButton;
    private @LayoutOutlet(R.id.game_completed_newBestTimeLabel)
           TextView m_newBestTimeLabel;
    private @LayoutOutlet(R.id.game_completed_boardCompletedLabel)
           TextView m_boardCompletedLabel;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public Button playNextBoardButton()
    {
        return m_playNextBoardButton;
    }

    //-------------------------------------------------------------------------------------------------
    public Button replayButton()
    {
        return m_replayButton;
    }

    //---------------------------------------------------------------------------------------------
    public Button homeButton()
    {
        return m_homeButton;
    }

    //---------------------------------------------------------------------------------------------
    public TextView newBestTimeLabel()
    {
        return m_newBestTimeLabel;
    }

    //---------------------------------------------------------------------------------------------
    public CardBackgroundView cardBackgroundView()
    {
        return m_cardBackgroundView;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    /**
     * Constructs a GameCompletedFragmentView instance.
     *
     * @param context the Context in which the GameCompletedFragmentView will be used
     */
    public GameCompletedFragmentView(Context context)
    {
        super(context);

        p_init();
    }

    /**
     * Constructs a GameCompletedFragmentView instance.
     *
     * @param context the Context in which the GameCompletedFragmentView will be used
     * @param attrs the attributes for the GameCompletedFragmentView
     */
    public GameCompletedFragmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        p_init();
    }

    /**
     * Constructs a GameCompletedFragmentView instance.
     *
     * @param context the Context in which the GameCompletedFragmentView will be used
     * @param attrs the attributes for the GameCompletedFragmentView
     * @param defStyleAttr the default style attributes for the GameCompletedFragmentView
     */
    public GameCompletedFragmentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        p_init();
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Both sizes are taken from the specs whatever their mode, so the card takes all the space
        // its parent offers.
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // getDimensionPixelOffset truncates the dimension to whole pixels. This margin is reserved
        // once at the top and once at the bottom.
        int marginHeight = getResources().getDimensionPixelOffset(R.dimen.game__board_complete_card_content_margin_height);
        // The height left after both margins and the five items is cut into six gaps by integer
        // division. Example: height 1000, margin 50 and item heights summing to 400 give (1000 -
        // 100 - 400) / 6 = 83, and the remainder of 2 pixels is assigned nowhere. The item heights
        // are read before super.onMeasure remeasures them, so they come from the previous measure
        // pass and are 0 on the first pass. If the items and margins exceed the height, the gap
        // turns negative.
        int interButtonHeight = (measuredHeight - 2 * marginHeight - m_boardCompletedLabel.getMeasuredHeight() - m_newBestTimeLabel.getMeasuredHeight() - m_playNextBoardButton.getMeasuredHeight() - m_homeButton.getMeasuredHeight() - m_replayButton.getMeasuredHeight()) / 6;

        // The first item gets the margin plus one gap, so with the numbers above its top margin is
        // 133. The other four items get 83 each, and the sixth gap is not assigned to any item.
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_boardCompletedLabel, (marginHeight + interButtonHeight));
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_newBestTimeLabel, interButtonHeight);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_playNextBoardButton, interButtonHeight);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_homeButton, interButtonHeight);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_replayButton, interButtonHeight);

        // The margins are changed before this call so that the children are measured and placed
        // with them in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Private methods

    private void p_init()
    {
        LayoutInflater li = LayoutInflater.from(getContext());

        // Inflating with this view as the root adds the layout's views as its children.
        View itemRoot = li.inflate(R.layout.view_gamecompletedfragment, this);

        LayoutHelpers.attachOutletsToViewForObject(itemRoot, this);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
