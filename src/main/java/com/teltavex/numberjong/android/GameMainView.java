/*
 * The in-game root view inflates its layout into itself and binds the board view, level name
 * label, expandable button menu, time view and name bar image to fields exposed through getters.
 * On each measure it sizes the board as a square that fits in the height left by the menu, the
 * name bar and a reserved banner-ad height, capped by a dimension resource. It then gives half of
 * the leftover height to the menu as its bottom margin.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RelativeLayoutHelpers;

public class GameMainView
        extends RelativeLayout
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.game_boardView) BoardView m_boardView;
    private @LayoutOutlet(R.id.game_levelNameLabel) TextView m_levelNameLabel;
    private @LayoutOutlet(R.id.game_expandableMenuView) ExpandableButtonMenuView m_expandableMenuView;
    private @LayoutOutlet(R.id.game_timeDropdownMenuView) GameTimeView m_gameTimeDropdownMenuView;
    private @LayoutOutlet(R.id.game_nameBarImageView) ImageView m_nameBarImageView;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public BoardView boardView()
    {
        return m_boardView;
    }

    public TextView levelNameLabel()
    {
        return m_levelNameLabel;
    }

    public ExpandableButtonMenuView expandableButtonMenuView()
    {
        return m_expandableMenuView;
    }

    public GameTimeView gameTimeDropdownMenuView()
    {
        return m_gameTimeDropdownMenuView;
    }

    public ImageView nameBarImageView()
    {
        return m_nameBarImageView;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    /**
     * Constructs a GameMainView instance.
     *
     * @param context the Context in which the GameMainView will be used
     */
    public GameMainView(Context context)
    {
        super(context);

        p_init();
    }

    /**
     * Constructs a GameMainView instance.
     *
     * @param context the Context in which the GameMainView will be used
     * @param attrs the attributes for the GameMainView
     */
    public GameMainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        p_init();
    }

    /**
     * Constructs a GameMainView instance.
     *
     * @param context the Context in which the GameMainView will be used
     * @param attrs the attributes for the GameMainView
     * @param defStyleAttr the default style attributes for the GameMainView
     */
    public GameMainView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        p_init();
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Both sizes are taken from the specs whatever their mode, so the view fills what its
        // parent offers.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // The board's side is the smaller of the width and the height left after the menu, name
        // bar and banner-ad heights. The menu and name bar heights come from the previous measure
        // pass, because super.onMeasure runs last, so they are 0 on the first pass.
        int boardSize = Math.min(measuredHeight - m_expandableMenuView.getMeasuredHeight() - m_nameBarImageView.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.bannerAdHeight), measuredWidth);
        // Example: width 1080, height 1800, menu 200, name bar 100 and banner 150 leave 1350, so
        // the side is 1080. A cap of 900 would then reduce it to 900.
        boardSize = Math.min(boardSize, getResources().getDimensionPixelSize(R.dimen.gameBoardSizeCap));
        // Writing straight into the existing layout params lets the super.onMeasure call below
        // measure the board at this size in the same pass.
        ViewGroup.LayoutParams boardParams = m_boardView.getLayoutParams();
        boardParams.width = boardSize;
        boardParams.height = boardSize;

        // Half of the height not used by the menu, name bar, board and banner. With the example
        // numbers, (1800 - 200 - 100 - 900 - 150) / 2 = 225, and integer division drops any odd
        // pixel.
        int margin = (measuredHeight - m_expandableMenuView.getMeasuredHeight() - nameBarImageView().getMeasuredHeight() - boardSize - getResources().getDimensionPixelSize(R.dimen.bannerAdHeight)) / 2;

        RelativeLayoutHelpers.setRelativeLayoutMarginBottom(m_expandableMenuView, margin);

        // Runs after the board size and menu margin are changed, so the children are measured with
        // them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Private methods

    private void p_init()
    {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflating with this view as the root adds the layout's views as its children.
        View itemView = li.inflate(R.layout.view_gamemain, this);

        if(itemView == null)
        {
            Log.e("GameMainView", "Invalid view!");
            return;
        }

        LayoutHelpers.attachOutletsToViewForObject(itemView, this);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
