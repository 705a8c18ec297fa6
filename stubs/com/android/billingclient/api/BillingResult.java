// Stand-in for Google Play Billing (com.android.billingclient.api), not the real SDK.
package com.android.billingclient.api;

/**
 * The store's answer to a request.
 */
public class BillingResult
{
    private final int m_responseCode;

    BillingResult(int responseCode)
    {
        m_responseCode = responseCode;
    }

    public int getResponseCode()
    {
        return m_responseCode;
    }
}
