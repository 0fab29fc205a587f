/*
 * Relays the account server's reply to a VK login to the listener held by VkLoginCallback, passing
 * the sdkuid through on success and, on failure, reporting the error and showing it in a dialog.
 */
package com.zalbezo.dialog2;

import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.EyouDialog;

class VkForwardingListener implements OnLoginListener {
    final VkLoginCallback callback;

    VkForwardingListener(VkLoginCallback callback) {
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
