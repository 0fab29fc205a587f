/*
 * FacebookManager's login-screen outcome: success, error message, or cancel; no token is passed.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookLoginistener {
    void onSuccess();
    void onError(String msg);
    void onCancel();
}
