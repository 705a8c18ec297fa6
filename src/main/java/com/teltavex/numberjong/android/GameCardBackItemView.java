/*
 * A list item view that inflates its own layout into itself and binds the annotated child views to
 * fields through LayoutHelpers. It exposes those children through getters so the code that fills
 * in the item can reach them. Every constructor funnels into p_init, so the children exist however
 * the view is created. onMeasure forces the item's height to 40% of the width it is offered and
 * then lays the children out inside that exact box.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

public class GameCardBackItemView
        extends RelativeLayout
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private String m_boardImageViewPathForNextLayout;

    private @LayoutOutlet(R.id.item_gamecardback_item_board)
        ImageView m_boardImageView;
    private @LayoutOutlet(R.id.item_gamecardback_item_name)
        TextView m_itemNameLabel;
    private @LayoutOutlet(R.id.item_gamecardback_item_completed)
        ImageView m_completedImageView;
    private @LayoutOutlet(R.id.item_gamecardback_item_besttimename)
        TextView m_bestTimeNameLabel;
    private @LayoutOutlet(R.id.item_gamecardback_item_besttimevalue)
        TextView m_bestTimeValueLabel;
    private @LayoutOutlet(R.id.item_gamecardback_item_playbutton)
        Button m_playButton;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public ImageView boardImageView()
    {
        return m_boardImageView;
    }

    //---------------------------------------------------------------------------------------------
    public TextView itemNameLabel()
    {
        return m_itemNameLabel;
    }

    //---------------------------------------------------------------------------------------------
    public ImageView completedImageView()
    {
        return m_completedImageView;
    }

    //---------------------------------------------------------------------------------------------
    public TextView bestTimeNameLabel()
    {
        return m_bestTimeNameLabel;
    }

    //---------------------------------------------------------------------------------------------
    public TextView bestTimeValueLabel()
    {
        return m_bestTimeValueLabel;
    }

    //---------------------------------------------------------------------------------------------
    public Button playButton()
    {
        return m_playButton;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    /**
     * Constructs a GameCardBackItemView instance.
     *
     * @param context the Context in which the GameCardBackItemView will be used
     */
    public GameCardBackItemView(Context context)
    {
        super(context);

        p_init();
    }

    /**
     * Constructs a GameCardBackItemView instance.
     *
     * @param context the Context in which the GameCardBackItemView will be used
     * @param attrs the attributes for the GameCardBackItemView
     */
    public GameCardBackItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        p_init();
    }

    /**
     * Constructs a GameCardBackItemView instance.
     *
     * @param context the Context in which the GameCardBackItemView will be used
     * @param attrs the attributes for the GameCardBackItemView
     * @param defStyleAttr the default style attributes for the GameCardBackItemView
     */
    public GameCardBackItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        p_init();
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height spec is ignored; only the size part of the width spec counts, whatever its
        // mode, so under an UNSPECIFIED width it may be 0.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is 40% of width, truncated toward zero by the cast. A width of 1000 gives 400,
        // and a width of 1001 also gives 400 because 400.4 is truncated.
        int measuredHeight = (int)(measuredWidth * 0.4);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // Passing EXACTLY specs makes RelativeLayout measure its children inside this fixed box
        // and record the same size for itself, instead of growing to fit the content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Private methods

    private void p_init()
    {
        LayoutInflater li = LayoutInflater.from(getContext());

        // Inflating with this view as the root adds the layout's views as children of the item and
        // returns the item itself.
        View itemRoot = li.inflate(R.layout.item_gamecardback_item, this);

        // Outlet binding must come after inflation, because the annotated views exist only once
        // the layout has been added.
        LayoutHelpers.attachOutletsToViewForObject(itemRoot, this);

        // Lets the children draw past this view's bounds instead of being clipped to them.
        setClipChildren(false);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
