package com.teltavex.libalchemy_googleplayservices;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the store's billing client: reports owned purchases, runs purchase flows and acknowledges
 * purchases.
 */
public class StoreManager
{
    /**
     * Told of the purchases the player owns, and of purchases arriving outside a purchase flow.
     */
    public interface PurchasesUpdatedListener
    {
        void onPurchasesUpdated(StoreManager manager, List<PurchaseInfo> purchases);
    }

    /**
     * Told how a purchase flow ended: the purchase, or null when nothing was bought.
     */
    public interface PurchaseFlowListener
    {
        void purchaseFlowFinished(PurchaseInfo purchase);
    }

    /**
     * One purchase of the store.
     */
    public static class PurchaseInfo
    {
        private final Purchase m_purchase;

        private PurchaseInfo(Purchase purchase)
        {
            m_purchase = purchase;
        }

        /**
         * Rebuilds a purchase from its originalJson().
         */
        public static PurchaseInfo fromOriginalJson(String json)
        {
            try
            {
                return new PurchaseInfo(new Purchase(json, ""));
            }
            catch (JSONException e)
            {
                throw new IllegalArgumentException(e);
            }
        }

        public List<String> products()
        {
            return m_purchase.getProducts();
        }

        public String originalJson()
        {
            return m_purchase.getOriginalJson();
        }
    }

    private final PurchasesUpdatedListener m_listener;
    private final BillingClient m_billingClient;

    /** Non-null while a purchase flow runs; its outcome goes here instead of to m_listener. */
    private PurchaseFlowListener m_flowListener = null;

    /**
     * Connects to the store; once connected, the owned purchases are reported to the listener.
     */
    public StoreManager(Context context, PurchasesUpdatedListener listener)
    {
        m_listener = listener;
        m_billingClient = BillingClient.newBuilder(context).setListener(new com.android.billingclient.api.PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {
                p_purchasesUpdated(billingResult, purchases);
            }
        }).build();

        m_billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    public void endConnection()
    {
        m_billingClient.endConnection();
    }

    /**
     * Reports the purchases the player owns to the listener.
     */
    public void queryPurchases()
    {
        m_billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    m_listener.onPurchasesUpdated(StoreManager.this, p_purchaseInfos(purchases));
                }
            }
        });
    }

    /**
     * Runs the store's purchase flow for the product; its outcome goes to the flow listener.
     */
    public void launchPurchaseFlow(Activity activity, String productID, PurchaseFlowListener listener)
    {
        m_flowListener = listener;
        m_billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(productID).build());
    }

    /**
     * Acknowledges a purchase that is kept; the store refunds one left unacknowledged.
     */
    public void acknowledgePurchase(PurchaseInfo purchase)
    {
        if (purchase.m_purchase.isAcknowledged())
        {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.m_purchase.getPurchaseToken()).build();
        m_billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
        {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
            {
            }
        });
    }

    private void p_purchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (m_flowListener != null)
        {
            PurchaseFlowListener flowListener = m_flowListener;
            m_flowListener = null;
            flowListener.purchaseFlowFinished(ok ? new PurchaseInfo(purchases.get(0)) : null);
        }
        else if (ok)
        {
            m_listener.onPurchasesUpdated(this, p_purchaseInfos(purchases));
        }
    }

    private static List<PurchaseInfo> p_purchaseInfos(List<Purchase> purchases)
    {
        List<PurchaseInfo> infos = new ArrayList<PurchaseInfo>();
        for (Purchase purchase : purchases)
        {
            infos.add(new PurchaseInfo(purchase));
        }
        return infos;
    }
}
