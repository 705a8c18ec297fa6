// Stand-in for Google Play Billing (com.android.billingclient.api), not the real SDK.
// It answers unpaid: the player owns nothing and a purchase flow ends user-cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store's client. Answers arrive later on the main thread, as the real client's do.
 */
public class BillingClient
{
    /**
     * Test hook, set by test code only: while set, the store reports this purchase as owned and as
     * the outcome of a purchase flow for its product. Null means unpaid.
     */
    public static Purchase testPurchase = null;

    public static final class BillingResponseCode
    {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener m_listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            m_listener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(m_listener);
        }
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    private final PurchasesUpdatedListener m_listener;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener)
    {
        m_listener = listener;
    }

    public void startConnection(final BillingClientStateListener listener)
    {
        m_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection()
    {
        // Answers not yet delivered are dropped.
        m_handler.removeCallbacksAndMessages(null);
    }

    public void queryPurchasesAsync(String productType, final PurchasesResponseListener listener)
    {
        final List<Purchase> owned = new ArrayList<Purchase>();
        if (testPurchase != null)
        {
            owned.add(testPurchase);
        }
        m_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        final Purchase bought = testPurchase;
        final boolean paid = bought != null && bought.getProducts().contains(params.getSku());
        m_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (paid)
                {
                    m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(bought));
                }
                else
                {
                    m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener)
    {
        if (testPurchase != null && testPurchase.getPurchaseToken().equals(params.getPurchaseToken()))
        {
            testPurchase.m_acknowledged = true;
        }
        m_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
