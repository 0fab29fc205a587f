/*
 * Callback for a VK login: userId and accessToken, or an error message.
 */
package com.zalbezo.gp.listener;

public interface OnVKLoginListener {
    void onSuccess(String userId, String accessToken);
    void onError(String msg);
}
