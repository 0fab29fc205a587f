/*
 * Receives the LINE sign-in result; on success it passes the LINE user id and access token to
 * AccountApi.loginForLine, with a ForwardingLoginListener reporting back through this object's
 * fields.
 */
package com.zalbezo.dialog2;

import android.app.Activity;

import com.zalbezo.api.AccountApi;
import com.zalbezo.gp.listener.OnLineLoginListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;

class LineLoginCallback implements OnLineLoginListener {
    final Activity activity;
    final OnLoginListener loginListener;

    LineLoginCallback(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
    }

    public void onSuccess(String accessToken, String lineUserId) {
        // loginForLine takes the user id before the token, the reverse of the order onSuccess
        // receives them in.
        AccountApi.getInstance().loginForLine(activity, lineUserId, accessToken, new ForwardingLoginListener(this));
    }

    /**
     * Errors and cancels both show the same named dialog string and never call loginListener.
     */
    public void onError(String errorMessage) {
        EyouDialog.showDialog(activity, "line_accesstoken_null_text");
    }

    public void onCancel() {
        EyouDialog.showDialog(activity, "line_accesstoken_null_text");
    }
}
