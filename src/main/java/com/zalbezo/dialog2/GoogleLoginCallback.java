/*
 * Receives the Google sign-in result and, on success, sends the Google user id and address to
 * AccountApi.loginForGoogle, with a GoogleForwardingListener that reads this object's activity and
 * loginListener to report the server's answer.
 */
package com.zalbezo.dialog2;

import android.app.Activity;

import com.zalbezo.api.AccountApi;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.MResource;

class GoogleLoginCallback implements OnGooglePLoginLinistener {
    final Activity activity;
    final OnLoginListener loginListener;

    GoogleLoginCallback(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
    }

    public void onSuccess(String googleUserId, String gmail) {
        AccountApi.getInstance().loginForGoogle(activity, googleUserId, gmail, new GoogleForwardingListener(this));
    }

    public void onError(String errorMessage) {
        // The caller receives the link_error string resource, looked up by name through MResource,
        // while the dialog shows the Google error text itself.
        loginListener.onLoginFailed(activity.getResources().getString(MResource.getIdByName(activity, "string", "link_error")));
        EyouDialog.showDialogNoRes(activity, "" + errorMessage);
    }

    public void onCancel() {
    }
}
