/*
 * Callback for binding a VK account: userId and accessToken, or an error message.
 */
package com.zalbezo.gp.listener;

public interface OnVKBindListener {
    void onSuccess(String userId, String accessToken);
    void onError(String msg);
}
