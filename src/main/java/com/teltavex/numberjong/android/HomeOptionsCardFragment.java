/*
 * Backs the options card on the home screen. It inflates the card view, wires the sound, hints and
 * remove-ads buttons, and keeps their labels in step with SettingsManager. Sound and hint presses
 * change the stored setting and then refresh the matching label. Remove-ads presses are passed to
 * a delegate held through a weak reference, which create sets. Without a delegate, a remove-ads
 * press only plays the click and logs its event.
 */
package com.teltavex.numberjong.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

import java.lang.ref.WeakReference;

public class HomeOptionsCardFragment extends ParallaxFragment
{
    // ------------------------------------------------------------------------
    // Lifecycle

    public void setDelegate (HomeOptionsCardFragmentDelegate delegate)
    {
        // Held weakly, so the fragment does not keep the delegate alive, and the delegate may be
        // gone by the time it is read.
        m_delegate = new WeakReference<HomeOptionsCardFragmentDelegate>(delegate);
    }

    public HomeOptionsCardFragmentDelegate delegate ()
    {
        // Returns null if no delegate was set or if it has since been collected.
        return m_delegate.get();
    }

    public static HomeOptionsCardFragment create (HomeOptionsCardFragmentDelegate delegate)
    {
        HomeOptionsCardFragment fragment = new HomeOptionsCardFragment();
        fragment.setDelegate(delegate);
        return fragment;
    }

    // ------------------------------------------------------------------------
    // Fragment Lifecycle

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_homeoptionscard, container, false);
        // Fills m_rootView, which every button lookup below depends on.
        LayoutHelpers.attachOutletsToViewForObject(view, this);

        m_rootView.soundButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                p_soundPressed();
            }
        });

        m_rootView.hintsButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                p_hintsPressed();
            }
        });

        m_rootView.removeAdsButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                p_removeAdsPressed();
            }
        });

        // The labels are set from the stored settings once here; after that, only the press
        // handlers refresh them.
        p_updateSoundButton();
        p_updateHintButton();

        return view;
    }

    // ------------------------------------------------------------------------
    // Implementation Details

    private void p_soundPressed ()
    {
        // The stored flag is flipped before the click plays and the label refreshes, so the label
        // shows the new value.
        SettingsManager.manager().setSoundDisabled(getActivity(), !SettingsManager.manager().soundDisabled(getActivity()));

        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        p_updateSoundButton();
    }

    private void p_hintsPressed ()
    {
        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        FlurryProxy.logEvent("Home.HintsPressed");

        SettingsHintTime time = SettingsManager.manager().currentHintTime(getActivity());
        // Cycles Off, 15 sec, 30 sec, 1 min, 2 min and back to Off; for example, 1 min becomes 2
        // min.
        time = time.next();
        SettingsManager.manager().setCurrentHintTime(getActivity(), time);

        p_updateHintButton();
    }

    private void p_removeAdsPressed ()
    {
        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        FlurryProxy.logEvent("Home.RemoveAdsPressed");

        HomeOptionsCardFragmentDelegate delegate = m_delegate.get();
        // Skipped when no delegate was set or it has been collected.
        if (delegate!=null) {
            delegate.homeOptionsCardFragmentPressedRemoveAds(this);
        }
    }

// -- Sound

    private void p_updateSoundButton ()
    {
        if (SettingsManager.manager().soundDisabled(getActivity())) {
            m_rootView.soundButton().setText("Sound: Off");
        }
        else {
            m_rootView.soundButton().setText("Sound: On");
        }
    }

// -- Hints

    private void p_updateHintButton ()
    {
        // For example, _30Seconds is shown as "Hints: 30 sec".
        String text = "Hints: " + SettingsManager.manager().currentHintTime(getActivity()).displayableString();
        m_rootView.hintsButton().setText(text);
    }

    // ------------------------------------------------------------------------
    // Members

    private WeakReference<HomeOptionsCardFragmentDelegate> m_delegate = new WeakReference<HomeOptionsCardFragmentDelegate>(null);

    @LayoutOutlet(R.id.view_homeoptionscardfragment)
    private HomeOptionsCardFragmentView m_rootView = null;
}
