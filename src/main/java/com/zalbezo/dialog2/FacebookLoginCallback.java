/*
 * Bridges a finished Facebook sign-in to the account server. onSuccess takes the current Facebook
 * access token and hands it to AccountApi.loginWithFacebook with a FacebookForwardingListener,
 * which reads this object's activity and loginListener fields to report back.
 */
package com.zalbezo.dialog2;

import android.app.Activity;

import com.zalbezo.api.AccountApi;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;

class FacebookLoginCallback implements OnFacebookLoginistener {
    final Activity activity;
    final OnLoginListener loginListener;

    FacebookLoginCallback(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
    }

    public void onSuccess() {
        String accesstoken = FacebookManager.getInstance().getCurrentAccessToken().getToken();
        AccountApi.getInstance().loginWithFacebook(activity, accesstoken, new FacebookForwardingListener(this));
    }

    /**
     * The caller always gets the fixed text "facebook error", and the description argument is
     * neither forwarded nor shown.
     */
    public void onError(String description) {
        loginListener.onLoginFailed("facebook error");
        EyouDialog.showDialog(activity, "facebook_error");
    }

    public void onCancel() {
    }
}
