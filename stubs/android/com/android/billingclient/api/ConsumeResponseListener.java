// Stand-in for the Google Play Billing library (3.x surface this SDK calls); not the real library.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
