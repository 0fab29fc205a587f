/*
 * Callback for a Google sign-in: googleUserId and gmail, an error message, or a cancel.
 */
package com.zalbezo.gp.listener;

public interface OnGooglePLoginLinistener {
    void onSuccess(String googleUserId, String gmail);
    void onError(String msg);
    void onCancel();
}
