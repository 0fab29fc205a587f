/*
 * Callback handed the list of Play Billing SkuDetails that a query returned; it has no failure
 * method.
 */
package com.zalbezo.gp.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface OnMoreSkuDetailsListener {
    void querySuccess(List<SkuDetails> list);
}
