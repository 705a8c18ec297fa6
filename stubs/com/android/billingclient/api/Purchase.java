// Stand-in for Google Play Billing (com.android.billingclient.api), not the real SDK.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * One purchase, read from its JSON ("productId", "purchaseToken", "acknowledged").
 */
public class Purchase
{
    private final String m_originalJson;
    private final JSONObject m_json;

    /** Set by the stand-in store when it is acknowledged. */
    boolean m_acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        m_originalJson = jsonPurchaseInfo;
        m_json = new JSONObject(jsonPurchaseInfo);
        m_acknowledged = m_json.optBoolean("acknowledged");
    }

    public String getOriginalJson()
    {
        return m_originalJson;
    }

    public List<String> getProducts()
    {
        return Collections.singletonList(m_json.optString("productId"));
    }

    public String getPurchaseToken()
    {
        return m_json.optString("purchaseToken");
    }

    public boolean isAcknowledged()
    {
        return m_acknowledged;
    }
}
