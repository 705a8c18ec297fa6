// Stand-in for Amazon Mobile Ads: a banner that shows a plain "Ad" box and reports itself loaded.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdLayout extends FrameLayout implements Ad
{
    private AdListener m_listener;

    public AdLayout(Activity activity, AdSize size)
    {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.m_width * density));
        setMinimumHeight((int) (size.m_height * density));
    }

    public void setListener(AdListener listener)
    {
        m_listener = listener;
    }

    public void loadAd()
    {
        // Every load succeeds at once with no request made, unlike the real SDK, which fetches an
        // ad and can report onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> m_listener.onAdLoaded(this, new AdProperties()));
    }

    public void destroy()
    {
    }
}
