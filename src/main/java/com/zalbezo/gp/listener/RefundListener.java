/*
 * Callback for a refund request, with a message on success and on failure.
 */
package com.zalbezo.gp.listener;

public interface RefundListener {
    void onSuccess(String msg);
    void onFail(String msg);
}
