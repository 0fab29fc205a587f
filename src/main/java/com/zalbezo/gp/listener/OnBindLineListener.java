/*
 * Binding outcome: access token and user id, cancel, or error message.
 */
package com.zalbezo.gp.listener;

public interface OnBindLineListener {
    void onSuccess(String accessToken, String lineUserId);
    void onCancel();
    void onError(String message);
}
