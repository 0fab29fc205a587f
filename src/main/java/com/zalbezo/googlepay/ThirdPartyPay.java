/*
 * Constructing the dialog opens the page, and open is a shorthand that discards the instance.
 * pageUrl takes the API path followed by name-value pairs in order.
 */
package com.zalbezo.googlepay;

import android.app.Activity;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.webdialog.WebPageDialog;

/**
 * Shows the game server's third-party payment page for one role in a WebView dialog: SdkConfig's
 * thirdPartyPayApi on the base URL, with the role's values as query parameters.
 */
public class ThirdPartyPay extends WebPageDialog {

    public ThirdPartyPay(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        super(activity);
        // Names and values alternate: server_id, role_id, user_id and ctext, each followed by its
        // value.
        show(pageUrl(SdkConfig.getInstance(activity).thirdPartyPayApi, "server_id", serverId, "role_id", roleId,
                "user_id", sdkUid, "ctext", ctext));
    }

    public static void open(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        new ThirdPartyPay(activity, serverId, roleId, sdkUid, ctext);
    }
}
