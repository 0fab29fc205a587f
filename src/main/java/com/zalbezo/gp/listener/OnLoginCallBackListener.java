/*
 * Callback handed the uid on success, or a code and a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnLoginCallBackListener {
    void onSuccess(String uid);
    void onFaile(String code, String msg);
}
