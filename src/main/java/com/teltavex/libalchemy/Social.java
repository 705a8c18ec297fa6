package com.teltavex.libalchemy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.teltavex.numberjong.android.Config;

/**
 * The studio's pages on the networks.
 */
public class Social
{
    public enum Network
    {
        /** The studio site: the host the privacy policy is on. */
        Website(new Uri.Builder().scheme(Config.PrivacyPolicyURL.getScheme())
                .authority(Config.PrivacyPolicyURL.getAuthority()).path("/").build());

        private final Uri m_uri;

        Network(Uri uri)
        {
            m_uri = uri;
        }
    }

    /**
     * Opens the studio's page for the network in the app that views it.
     */
    public static void openValcourSocialNetwork(Network network, Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, network.m_uri));
    }
}
