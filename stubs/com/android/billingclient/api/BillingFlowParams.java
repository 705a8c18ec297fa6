// Stand-in for Google Play Billing (com.android.billingclient.api), not the real SDK.
package com.android.billingclient.api;

/**
 * What a purchase flow buys.
 */
public class BillingFlowParams
{
    private String m_sku;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getSku()
    {
        return m_sku;
    }

    public static final class Builder
    {
        private final BillingFlowParams m_params = new BillingFlowParams();

        public Builder setSku(String sku)
        {
            m_params.m_sku = sku;
            return this;
        }

        public BillingFlowParams build()
        {
            return m_params;
        }
    }
}
