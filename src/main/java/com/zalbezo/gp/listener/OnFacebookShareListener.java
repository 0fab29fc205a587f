/*
 * Callback for a Facebook share: success, a cancel by the user, or an error message.
 */
package com.zalbezo.gp.listener;

public interface OnFacebookShareListener {
    void onSuccess();
    void onCancel();
    void onError(String msg);
}
