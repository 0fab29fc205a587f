/*
 * Callback for the outcome of a Google payment: success or failure, with no detail.
 */
package com.zalbezo.gp.listener;

public interface OnGooglePayListener {
    void onSuccess();
    void onFaile();
}
