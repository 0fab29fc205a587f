package com.zalbezo.googlepay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.List;

/**
 * Carries the order id and amount from OrderCallback into the launch step.
 */
class SkuQueryCallback implements SkuDetailsResponseListener {
    final String eyOrderId;
    final String amount;
    final OrderCallback orderCallback;

    SkuQueryCallback(OrderCallback orderCallback, String eyOrderId, String amount) {
        this.orderCallback = orderCallback;
        this.eyOrderId = eyOrderId;
        this.amount = amount;
    }

    /**
     * Handles the response from SKU details query.
     * Processes the response and launches the purchase flow if successful.
     *
     * @param billingResult The result of the SKU detail query
     * @param list The list of SKU details returned from the query
     */
    @Override // com.android.billingclient.api.SkuDetailsResponseListener
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        LogUtil.d("querypurchases 准备开始查询商品详情");
        // Only the first detail is used because exactly one sku was requested. The currency code
        // is saved both on the manager and in preferences under "currency_code".
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            orderCallback.payManager.currencyCode = list.get(0).getPriceCurrencyCode();
            SharedPreferencesUtils.setParam(this.orderCallback.activity, "currency_code", this.orderCallback.payManager.currencyCode);
            this.orderCallback.payManager.skuDetails = list.get(0);
            // Posted to the UI thread because this callback may arrive on another thread, and
            // launchBillingFlow must run on the UI thread.
            this.orderCallback.activity.runOnUiThread(new LaunchFlowTask(this));
        }
    }
}
