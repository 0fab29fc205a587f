/*
 * Callback for a login, with a result string on success or a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String result);
    void onLoginFailed(String msg);
}
