/*
 * Relays the account server's reply to a Google login to the listener held by GoogleLoginCallback.
 * On failure the raw error goes to that listener, while the dialog gets "" + error, which turns a
 * null into the text "null".
 */
package com.zalbezo.dialog2;

import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;

class GoogleForwardingListener implements OnLoginListener {
    final GoogleLoginCallback callback;

    GoogleForwardingListener(GoogleLoginCallback callback) {
        this.callback = callback;
    }

    public void onLoginSuccessful(String sdkuid) {
        callback.loginListener.onLoginSuccessful(sdkuid);
    }

    public void onLoginFailed(String error) {
        callback.loginListener.onLoginFailed(error);
        EyouDialog.showDialogNoRes(callback.activity, "" + error);
    }
}
