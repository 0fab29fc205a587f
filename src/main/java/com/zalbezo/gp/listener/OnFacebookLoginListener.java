/*
 * Login result: user id and isNew text, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookLoginListener {
    void onSuccessful(String uid, String isNew);
    void onFailed(String msg);
}
