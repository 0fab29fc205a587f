/*
 * Reports a free purchase, a gift refund, expiry, or an error.
 */
package com.zalbezo.gp.listener;

public interface FreePurchaseListener {
    void onFreePurchase(String goodId, String giftId);
    void onGiftRefund(String id, String giftId);
    void onExpired();
    void error(String msg);
}
