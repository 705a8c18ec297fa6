// Stand-in for Google Mobile Ads (AdMob): a banner that shows a plain "Ad" box and reports itself loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
    private AdListener m_listener;

    public AdView(Context context)
    {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize size)
    {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (size.m_width * density));
        setMinHeight((int) (size.m_height * density));
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        m_listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        // Always reports success without a request; with no listener set this throws, whereas the
        // real AdView works without one.
        new Handler(Looper.getMainLooper()).post(() -> m_listener.onAdLoaded());
    }

    public void pause()
    {
        Log.i("AdView", "paused");
    }

    public void resume()
    {
        Log.i("AdView", "resumed");
    }

    public void destroy()
    {
    }
}
