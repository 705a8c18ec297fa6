/*
 * Inflates the no-more-moves card layout into this RelativeLayout and binds the annotated fields
 * to its child views. The replay and home buttons and the card background view are exposed to the
 * owning fragment through getters. On each measure pass, the height left after margins and content
 * is divided into gaps, which become the top margins of the label and the two buttons.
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

public class GameNoMoreMovesFragmentView extends RelativeLayout
{
    @LayoutOutlet(R.id.game_nomoremoves_replay)
    private Button m_replayButton;

    public Button replayButton()
    {
        return m_replayButton;
    }

    @LayoutOutlet(R.id.game_nomoremoves_home)
    private Button m_homeButton;

    public Button homeButton()
    {
        return m_homeButton;
    }

    @LayoutOutlet(R.id.game_nomoremoves_nomoremoveslabel)
    private TextView m_noMoreMovesLabel;

    @LayoutOutlet(R.id.card_background_view)
    private CardBackgroundView m_cardBackgroundView;

    public CardBackgroundView cardBackgroundView()
    {
        return m_cardBackgroundView;
    }

    public GameNoMoreMovesFragmentView(Context context)
    {
        super(context);
        p_init();
    }

    public GameNoMoreMovesFragmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    public GameNoMoreMovesFragmentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        p_init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The view always takes the full size it is offered, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The card margin is counted twice below, once above and once below the content.
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.game__no_more_moves_card_margin_height);
        // getMeasuredHeight returns the children's sizes from the previous pass, and they are 0
        // before the first measure, so the first pass over-estimates the free space.
        int availableHeight = height - 2*topMargin - m_noMoreMovesLabel.getMeasuredHeight() - m_homeButton.getMeasuredHeight() - m_replayButton.getMeasuredHeight();
        // Integer division drops the remainder. For example, height 1000, margin 50, label 60 and
        // buttons 100 each give available 640 and interval 91, so the margins become 232, 182 and
        // 91.
        int interval = availableHeight / 7;

        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_noMoreMovesLabel, topMargin + 2*interval);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_replayButton, 2*interval);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_homeButton, interval);

        // The margins must be set before the superclass measures and lays out the children, or
        // this pass would use the old values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void p_init()
    {
        // Inflating with this view as the root attaches the layout's children directly to it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_gamenomoremovesfragment, this);
        // This must run before onMeasure, which reads the bound label and buttons.
        LayoutHelpers.attachOutletsToViewForObject(rootView, this);
    }
}
