/*
 * Callback handed a product's price as a string; it has no failure method.
 */
package com.zalbezo.gp.listener;

public interface OnSkuDetailsListener {
    void onSuccess(String price);
}
