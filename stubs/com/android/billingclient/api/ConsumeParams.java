// Stand-in for Google Play Billing (com.android.billingclient.api), not the real SDK.
package com.android.billingclient.api;

/**
 * The purchase a request is about.
 */
public class ConsumeParams
{
    private String m_purchaseToken;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getPurchaseToken()
    {
        return m_purchaseToken;
    }

    public static final class Builder
    {
        private final ConsumeParams m_params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken)
        {
            m_params.m_purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build()
        {
            return m_params;
        }
    }
}
