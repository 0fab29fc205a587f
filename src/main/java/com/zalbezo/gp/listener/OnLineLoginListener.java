/*
 * Callback for a LINE login: access token and lineUserId, an error message, or a cancel.
 */
package com.zalbezo.gp.listener;

public interface OnLineLoginListener {
    void onSuccess(String accessToken, String lineUserId);
    void onError(String msg);
    void onCancel();
}
