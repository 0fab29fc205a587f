/*
 * Receives the VK sign-in result; on success it sends the VK user id and access token to
 * AccountApi.loginForVk, with a VkForwardingListener that reports back through this object's
 * activity and loginListener fields.
 */
package com.zalbezo.dialog2;

import android.app.Activity;

import com.zalbezo.api.AccountApi;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnVKLoginListener;
import com.zalbezo.tool.EyouDialog;

class VkLoginCallback implements OnVKLoginListener {
    final Activity activity;
    final OnLoginListener loginListener;

    VkLoginCallback(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
    }

    public void onSuccess(String userId, String accessToken) {
        AccountApi.getInstance().loginForVk(activity, userId, accessToken, new VkForwardingListener(this));
    }

    /**
     * A VK error goes to the caller unchanged and is also shown in a dialog.
     */
    public void onError(String errorMessage) {
        loginListener.onLoginFailed(errorMessage);
        EyouDialog.showDialogNoRes(activity, "" + errorMessage);
    }
}
