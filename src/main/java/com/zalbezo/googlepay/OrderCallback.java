/*
 * Handles the backend reply to a create-order request. An accepted reply starts a details query
 * for the sku it returns, which leads on to the purchase flow.
 */
package com.zalbezo.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalbezo.gp.listener.GoogleOrderListener;
import com.zalbezo.tool.EyouDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the manager and the activity so the later query and launch steps can reach the billing
 * client, shared fields and UI thread.
 */
class OrderCallback implements GoogleOrderListener {
    final Activity        activity;
    final GooglePayManager payManager;

    OrderCallback(GooglePayManager payManager, Activity activity) {
        this.payManager = payManager;
        this.activity = activity;
    }

    /**
     * Handles failure during order creation.
     * Calls the payment failure handler.
     */
    @Override
    public void onFaile() {
        payManager.onPayFailed();
    }

    /**
     * Handles successful order creation response.
     * Processes the response and launches the purchase flow if valid.
     *
     * @param response The JSON response from the order creation API
     */
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String status = responseObject.optString("status");
            String code = responseObject.optString("code");
            String message = responseObject.optString("message");
            // Both status "1" and code "100" are needed; any other reply fails the flow and shows
            // the server message.
            if (status.equals("1") && code.equals("100")) {
                // The data field holds JSON as a string, so it is parsed a second time.
                JSONObject dataObject = new JSONObject(responseObject.optString("data"));
                String eyOrderId = dataObject.optString("ey_order_id");
                dataObject.optString("cp_order_id");
                // The sku and amount come from the server reply, not from the request, and the
                // amount ends up in the purchase's profile id.
                String googleSku = dataObject.optString("sku");
                String amount = dataObject.optString("amount");
                List<String> skuList = new ArrayList<>();
                skuList.add(googleSku);
                SkuDetailsParams.Builder builder =
                    SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                payManager.billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuQueryCallback(this, eyOrderId, amount));
                return;
            }
            payManager.onPayFailed();
            EyouDialog.showDialogNoRes(activity, "" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
