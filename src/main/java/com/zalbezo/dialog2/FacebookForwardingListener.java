/*
 * Relays the account server's reply to a Facebook token login to the listener held by
 * FacebookLoginCallback. Success passes the sdkuid through unchanged; failure first calls
 * FacebookManager logOut, then reports the error and shows it in a dialog.
 */
package com.zalbezo.dialog2;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;

class FacebookForwardingListener implements OnLoginListener {
    final FacebookLoginCallback callback;

    FacebookForwardingListener(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    public void onLoginSuccessful(String sdkuid) {
        callback.loginListener.onLoginSuccessful(sdkuid);
    }

    public void onLoginFailed(String error) {
        FacebookManager.getInstance().logOut();
        callback.loginListener.onLoginFailed("" + error);
        EyouDialog.showDialogNoRes(callback.activity, "" + error);
    }
}
