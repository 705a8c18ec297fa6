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
 * Intro card view with a background and an OK button, inflated into itself during construction.
 */
public class GameIntroScreenFragmentView
        extends RelativeLayout
{
    //---------------------------------------------------------------------------------------------
    //region Properties

    private @LayoutOutlet(R.id.card_background_view) CardBackgroundView m_cardBackgroundView;
    private @LayoutOutlet(R.id.game_introscreen_ok) Button m_okButton;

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
     * Constructs a GameIntroScreenFragmentView instance.
     *
     * @param context the Context in which the GameIntroScreenFragmentView will be used
     */
    public GameIntroScreenFragmentView(Context context)
    {
        // All constructors call p_init, so creation from code and from XML both inflate the
        // layout.
        super(context);

        p_init();
    }

    /**
     * Constructs a GameIntroScreenFragmentView instance.
     *
     * @param context the Context in which the GameIntroScreenFragmentView will be used
     * @param attrs the attributes for the GameIntroScreenFragmentView
     */
    public GameIntroScreenFragmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        p_init();
    }

    /**
     * Constructs a GameIntroScreenFragmentView instance.
     *
     * @param context the Context in which the GameIntroScreenFragmentView will be used
     * @param attrs the attributes for the GameIntroScreenFragmentView
     * @param defStyleAttr the default style attributes for the GameIntroScreenFragmentView
     */
    public GameIntroScreenFragmentView(Context context, AttributeSet attrs, int defStyleAttr)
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

        // Using this as the root makes the layout's views direct children of this view.
        View itemRoot = li.inflate(R.layout.view_gameintroscreenfragment, this);

        // Binds the outlet fields that the accessors return.
        LayoutHelpers.attachOutletsToViewForObject(itemRoot, this);

        // Children may draw into the padding and past their own bounds instead of being clipped.
        setClipToPadding(false);
        setClipChildren(false);
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
