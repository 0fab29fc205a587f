/*
 * Callback telling whether IM loading succeeded or failed, with no detail attached.
 */
package com.zalbezo.gp.listener;

public interface OnIMLoadingListener {
    void onSuccess();
    void onFaile();
}
