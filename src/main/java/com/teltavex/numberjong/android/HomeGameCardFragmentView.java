package com.teltavex.numberjong.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RelativeLayoutHelpers;

/**
 * A view for the {@link HomeGameCardFragment} class.
 */
public class HomeGameCardFragmentView extends RelativeLayout
{
    /**
     * The 'Boards Completed' section of this object.
     */
    @LayoutOutlet(R.id.home_game_card_boardsCompletedSection)
    private LinearLayout m_boardsCompletedSection;
    
    /**
     * The 'Games Completed' section of this object.
     */
    @LayoutOutlet(R.id.home_game_card_gamesCompletedSection)
    private LinearLayout m_gamesCompletedSection;
    
    /**
     * The play button of this object.
     */
    @LayoutOutlet(R.id.home_game_card_play)
    private Button m_playButton;
    public Button playButton() { return m_playButton; }
    
    /**
     * The select board button of this object.
     */
    @LayoutOutlet(R.id.home_game_card_selectBoard)
    private Button m_selectBoardButton;
    public Button selectBoardButton() { return m_selectBoardButton; }
    
    /**
     * The group name label of this object.
     */
    @LayoutOutlet(R.id.home_game_group_name)
    private TextView m_groupNameLabel;
    public TextView groupNameLabel() { return m_groupNameLabel; }
    
    /**
     * The boards completed amount label of this object.
     */
    @LayoutOutlet(R.id.home_game_card_boardsCompletedAmount)
    private TextView m_boardsCompletedAmountLabel;
    public TextView boardsCompletedAmountLabel() { return m_boardsCompletedAmountLabel; }
    
    /**
     * The games completed amount label of this object.
     */
    @LayoutOutlet(R.id.home_game_card_gamesCompletedAmount)
    private TextView m_gamesCompletedAmountLabel;
    public TextView gamesCompletedAmountLabel() { return m_gamesCompletedAmountLabel; }
    
    /**
     * The card background view of this object.
     */
    @LayoutOutlet(R.id.card_background_view)
    private CardBackgroundView m_cardBackgroundView;
    public CardBackgroundView cardBackgroundView() { return m_cardBackgroundView; }
    
    /**
     * The group icon view of this object.
     */
    @LayoutOutlet(R.id.home_game_group_icon)
    private ImageView m_groupIconView;
    public ImageView groupIconView() { return m_groupIconView; }
    
    /**
     * Constructor.
     *
     * @param context
     *          The context for this object.
     */
    public HomeGameCardFragmentView(Context context) {
        super(context);

        p_init();
    }

    /**
     * Constructor.
     *
     * @param context
     *          The context for this object.
     * @param attrs
     *          The attributes for this object.
     */
    public HomeGameCardFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        p_init();
    }

    /**
     * Constructor.
     *
     * @param context
     *          The context for this object.
     * @param attrs
     *          The attributes for this object.
     * @param defStyle
     *          The default style for this object.
     */
    public HomeGameCardFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        p_init();
    }
    
    /**
     * Spreads the height left after the fixed parts across 11 equal gap units. It then measures
     * again with the new margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The given sizes are taken as final, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        setMeasuredDimension(width, height);
        
        // Adjust margins to evenly space views as we don't know all dimensions ahead of time
        Resources resources = getResources();
        int topMargin = resources.getDimensionPixelOffset(R.dimen.home__card_main_margin_height);
        
        int numberOfGaps = 11;
        // Child heights are those from their latest measurement, read before this pass's
        // super.onMeasure.
        int nonGapHeight =
            topMargin
            + topMargin
            + m_groupIconView.getMeasuredHeight()
            + m_playButton.getMeasuredHeight()
            + m_selectBoardButton.getMeasuredHeight()
            + m_boardsCompletedSection.getMeasuredHeight()
            + m_gamesCompletedSection.getMeasuredHeight();
        
        // For example, height 1000, topMargin 20 and 560 of child heights give a nonGapHeight of
        // 600 and a gapHeight of 400 / 11 = 36. Content taller than the view makes this negative,
        // which pulls the margins below their base values.
        int gapHeight = ((height - nonGapHeight) / numberOfGaps);
        
        // Nine of the eleven units become top margins (2, 2, 2, 2, 1). In the example the margins
        // are 92, 72, 72, 72 and 36. That leaves 96 below: the second topMargin, two gaps and the
        // 4 lost to integer division.
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_groupIconView, topMargin + (gapHeight * 2));
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_playButton, gapHeight * 2);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_selectBoardButton, gapHeight * 2);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_boardsCompletedSection, gapHeight * 2);
        RelativeLayoutHelpers.setRelativeLayoutMarginTop(m_gamesCompletedSection, gapHeight);
        
        // Now that we've set our sizes and margins, we can throw a final measure spec to finish off the process
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Initializes this object.
     */
    private void p_init()
    {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_homegamecardfragment, this);
        if (root == null) Log.e("HomeGameCardFragmentView", "Invalid view");

        LayoutHelpers.attachOutletsToViewForObject(root, this);
    }
}
