/*
 * Opens the billing purchase screen for a created order on the UI thread. It uses the SKU details
 * and currency that SkuQueryCallback stored on the manager just before posting this task.
 */
package com.zalbezo.googlepay;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.zalbezo.tool.LogUtil;

class LaunchFlowTask implements Runnable {
    final SkuQueryCallback skuQueryCallback;

    LaunchFlowTask(SkuQueryCallback skuQueryCallback) {
        this.skuQueryCallback = skuQueryCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        LogUtil.d("repadload2 " + this.skuQueryCallback.eyOrderId);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(
            this.skuQueryCallback.orderCallback.payManager.skuDetails).setObfuscatedAccountId(
            this.skuQueryCallback.eyOrderId).setObfuscatedProfileId(
            this.skuQueryCallback.orderCallback.payManager.currencyCode + "$" + 
            this.skuQueryCallback.amount).build();
        // The launch result is only logged; a failed launch calls no listener.
        BillingResult billingResult = this.skuQueryCallback.orderCallback.payManager.billingClient.launchBillingFlow(
            this.skuQueryCallback.orderCallback.activity, flowParams);
        LogUtil.d("billingResult1" + billingResult.getResponseCode());
        LogUtil.d("billingResult1" + billingResult.getDebugMessage());
        LogUtil.d("currency_code" + this.skuQueryCallback.orderCallback.payManager.currencyCode);
    }
}
