package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

/**
 * A view of a {@link com.teltavex.numberjong.android.HomeGameCardBackFragment}.
 */
public class HomeGameCardBackFragmentView extends RelativeLayout
{
    /**
     * The card background view of this object.
     */
    @LayoutOutlet(R.id.card_background_view)
    private CardBackgroundView m_cardBackgroundView;
    public CardBackgroundView cardBackgroundView() { return m_cardBackgroundView; }

    /**
     * The close button of this object.
     */
    @LayoutOutlet(R.id.home_game_card_back_close)
    private Button m_closeButton;
    public Button closeButton() { return m_closeButton; }

    /**
     * The list view of this object.
     */
    @LayoutOutlet(R.id.home_game_card_back_list)
    private ListView m_listView;
    public ListView listView() { return m_listView; }

    /**
     * Constructor.
     *
     * @param context
     *          The context for this object.
     */
    public HomeGameCardBackFragmentView(Context context) {
        super(context);

        // Every constructor must end in p_init, or the outlet accessors return null.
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
    public HomeGameCardBackFragmentView(Context context, AttributeSet attrs) {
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
    public HomeGameCardBackFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        p_init();
    }

    /**
     * Initializes this object.
     */
    private void p_init()
    {
        // Inflating with this as root adds the layout's children under this view, which is where
        // the outlets are then looked up. A null result is only logged; outlet attachment still
        // runs.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_homegamecardbackfragment, this);
        if (root == null) Log.e("HomeGameCardBackFragmentView", "Invalid view");

        LayoutHelpers.attachOutletsToViewForObject(root, this);
    }
}
