/*
 * Builds the home screen's info card, which wires two buttons to pop-up option lists. onCreateView
 * inflates the layout and binds the outlets before it attaches the click listeners. Each listener
 * opens a titled list dialog, and the chosen row's index picks the action: rating the app or
 * writing a support email for feedback, or opening the studio website or the privacy policy for
 * the site button. The fragment holds no state beyond the bound root view.
 */
package com.teltavex.numberjong.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavex.libalchemy.AlertDialogHelpers;
import com.teltavex.libalchemy.Feedback;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RateMe;
import com.teltavex.libalchemy.Social;

/**
 * A fragment representing an info card.
 */
public class HomeInfoCardFragment extends ParallaxFragment {

    /**
     * The root view of this object.
     */
    @LayoutOutlet(R.id.view_homeinfocardfragment)
    private HomeInfoCardFragmentView m_rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.fragment_homeinfocard, container, false);

        // Outlet binding must come first, because m_rootView stays null until this call fills it,
        // and the listener setup below would then throw.
        LayoutHelpers.attachOutletsToViewForObject(ret, this);

        m_rootView.feedbackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_feedbackPressed();
            }
        });

        m_rootView.visitOurSiteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_visitOurSitePressed();
            }
        });

        return ret;
    }

    /**
     * Handles the feedback button being pressed.
     */
    private void p_feedbackPressed()
    {
        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        // The order of these labels in the array fixes the indexes the click handler tests, so 0
        // means rate and 1 means email; reordering the array without changing the branches swaps
        // the actions.
        final String rateThisGame = "Rate This Game";
        final String emailSupport = "Email Support";

        AlertDialogHelpers.showWithTitleList(getActivity(), "Feedback", "Cancel", new String[]{rateThisGame, emailSupport}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any index other than 0 or 1 falls through both branches and does nothing.
                if (which == 0) {
                    //rate this game
                    FlurryProxy.logEvent("Home.RateThisGamePressed");
                    RateMe.rateMe().presentAppStoreToRate(getActivity(), Config.PackageName);
                } else if (which == 1) {
                    //email support
                    FlurryProxy.logEvent("Home.EmailSupportPressed");
                    Feedback.displayNewFeedbackEmail(getActivity(), "support@studio.example", Config.AppName, null);
                }
            }
        });
    }

    /**
     * Handles the visit our site button being pressed.
     */
    private void p_visitOurSitePressed()
    {
        final String teltaVexSite = "Studio Site";
        final String privacyPolicy = "Privacy Policy";

        // This dialog follows the same index contract as the feedback dialog: index 0 opens the
        // studio website and index 1 opens the privacy policy.
        AlertDialogHelpers.showWithTitleList(getActivity(), "Website", "Cancel", new String[]{teltaVexSite, privacyPolicy}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Social.openValcourSocialNetwork(Social.Network.Website, getActivity());
                } else if (which == 1) {
                    // Config.PrivacyPolicyURL must be a Uri for this Intent constructor, and
                    // ACTION_VIEW hands it to whichever app handles that address.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Config.PrivacyPolicyURL));
                }
            }
        });
    }
}
