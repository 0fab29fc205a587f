// Stand-in for the ONE store IAP SDK v17 (API version 5 surface this SDK calls); not the real library.
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    final String productType;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseId;
    private final String developerPayload;
    private final int purchaseState;
    private final int recurringState;
    private final String originalJson;
    private final String signature;

    PurchaseData(String productType, String orderId, String packageName, String productId, long purchaseTime, String purchaseId,
                 String developerPayload, int purchaseState, int recurringState) {
        this.productType = productType;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseId = purchaseId;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
        this.recurringState = recurringState;
        try {
            this.originalJson = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseId", purchaseId)
                    .put("developerPayload", developerPayload)
                    .put("purchaseState", purchaseState)
                    .put("recurringState", recurringState)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // This stub always leaves the signature empty, so getSignature gives an empty string,
        // while ONE store's purchase data carries a signature of the purchase JSON.
        this.signature = "";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getRecurringState() {
        return recurringState;
    }

    /** The raw purchase JSON the signature covers. */
    public String getPurchaseData() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + originalJson;
    }
}
