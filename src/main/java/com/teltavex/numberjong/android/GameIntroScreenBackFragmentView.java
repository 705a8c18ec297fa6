package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

/**
 * Card view with a background and an OK button, inflated into itself during construction.
 */
public class GameIntroScreenBackFragmentView
        extends RelativeLayout
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.card_background_view) CardBackgroundView m_cardBackgroundView;
    private @LayoutOutlet(R.id.game_introscreenback_ok) Button m_okButton;

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Accessors

    public Button okButton()
    {
        return m_okButton;
    }

    //-------------------------------------------------------------------------------------------------
    public CardBackgroundView cardBackgroundView()
    {
        return m_cardBackgroundView;
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Lifecycle

    /**
     * Constructs a GameIntroScreenBackFragmentView instance.
     *
     * @param context the Context in which the GameIntroScreenBackFragmentView will be used
     */
    public GameIntroScreenBackFragmentView(Context context)
    {
        // Every constructor inflates the layout, so the view works whether it is created in code
        // or from XML.
        super(context);

        p_init();
    }

    /**
     * Constructs a GameIntroScreenBackFragmentView instance.
     *
     * @param context the Context in which the GameIntroScreenBackFragmentView will be used
     * @param attrs the attributes for the GameIntroScreenBackFragmentView
     */
    public GameIntroScreenBackFragmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        p_init();
    }

    /**
     * Constructs a GameIntroScreenBackFragmentView instance.
     *
     * @param context the Context in which the GameIntroScreenBackFragmentView will be used
     * @param attrs the attributes for the GameIntroScreenBackFragmentView
     * @param defStyleAttr the default style attributes for the GameIntroScreenBackFragmentView
     */
    public GameIntroScreenBackFragmentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        p_init();
    }

    //endregion
    //---------------------------------------------------------------------------------------------
    //region Private methods

    private void p_init()
    {
        LayoutInflater li = LayoutInflater.from(getContext());

        // With this view as the root, the layout's children attach directly to it.
        View itemRoot = li.inflate(R.layout.view_gameintroscreenbackfragment, this);

        // Binds the two outlet fields that the accessors return.
        LayoutHelpers.attachOutletsToViewForObject(itemRoot, this);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
