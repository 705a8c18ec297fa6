/*
 * Shows the game's elapsed-time label over a background image, with a menu button that toggles the
 * label. The chosen visibility is saved through SettingsManager and restored from it at
 * construction. A lock mode forces the label visible and makes the button ignore taps, without
 * writing the setting, until unlock re-reads the setting.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

public class GameTimeView extends RelativeLayout
{
    @LayoutOutlet(R.id.gametime_backgroundImage)
    private ImageView m_backgroundImageView;

    @LayoutOutlet(R.id.gametime_button)
    private Button m_menuButton;

    @LayoutOutlet(R.id.gametime_timeLabel)
    private TextView m_timeLabel;

    /**
     * While true, the menu button does nothing and the label stays forced visible.
     */
    private boolean m_locked;

    public GameTimeView(Context context)
    {
        super(context);
        p_init();
    }

    public GameTimeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        p_init();
    }

    public GameTimeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        p_init();
    }

    public boolean isTimerHidden()
    {
        // Only VISIBLE counts as shown, so both INVISIBLE and GONE report the timer as hidden.
        return m_timeLabel.getVisibility() != View.VISIBLE;
    }

    public void setTimeText(String timeText)
    {
        m_timeLabel.setText(timeText);
    }

    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable)
    {
        // The drawable goes to the inner image view rather than to this layout's own background.
        m_backgroundImageView.setImageDrawable(backgroundDrawable);
    }

    public void lockShowTimeWithoutChangingSetting()
    {
        // The saved setting is left unchanged, so unlocking later can restore the user's choice.
        m_locked = true;
        m_timeLabel.setVisibility(View.VISIBLE);
    }

    public void unlockTimeAndShowHideBasedOnSetting()
    {
        // Hidden uses INVISIBLE rather than GONE, so the label keeps its space in the layout.
        m_locked = false;

        boolean showTime = SettingsManager.manager().gameShowTime(getContext());
        m_timeLabel.setVisibility(showTime ? View.VISIBLE : View.INVISIBLE);
    }

    private void p_init()
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_gametime, this);

        // When inflation yields no view, the outlets and listener stay unset, and later calls that
        // use them would throw.
        if (rootView == null)
        {
            Log.e("GameTimeView", "Invalid view!");
            return;
        }

        LayoutHelpers.attachOutletsToViewForObject(rootView, this);

        m_menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                p_menuButtonPressed();
            }
        });

        // This sets the initial visibility from the saved setting and also clears the lock.
        unlockTimeAndShowHideBasedOnSetting();
    }

    private void p_menuButtonPressed()
    {
        /* ignore taps while the time display is locked */
        if (m_locked)
        {
            return;
        }

        // The new state is the opposite of what is on screen, not of the stored setting.
        boolean shouldShow = !(m_timeLabel.getVisibility() == View.VISIBLE);
        m_timeLabel.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);

        // The toggle is saved at once, so the next GameTimeView starts in the same state.
        SettingsManager.manager().setGameShowTime(getContext(), shouldShow);
    }
}
