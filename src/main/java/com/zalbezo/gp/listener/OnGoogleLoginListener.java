/*
 * Callback for a Google login: the sdkuid and isNew strings, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface OnGoogleLoginListener {
    void onSuccessful(String sdkuid, String isNew);
    void onFailed(String msg);
}
