/*
 * Callback run when a payment completes; it carries no result value.
 */
package com.zalbezo.gp.listener;

public interface PayCompleteListener {
    void onComplete();
}
