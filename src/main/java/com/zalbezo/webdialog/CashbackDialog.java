/*
 * Builds the cashback address from cashbackApi with the six values as the uid, roleid, type,
 * price, callbackurl and callbackvalue parameters, then shows it. Because the constructor is
 * private, open is the only way in, so an instance is never left unshown.
 */
package com.zalbezo.webdialog;

import android.app.Activity;

import com.zalbezo.api.SdkConfig;

/**
 * The cashback page: the game's six values go to the page as they are.
 */
public class CashbackDialog extends WebPageDialog {

    private CashbackDialog(Activity activity) {
        super(activity);
    }

    public static void open(Activity activity, String userId, String roleId, String type, String price, String callbackUrl, String callbackValue) {
        CashbackDialog cashbackDialog = new CashbackDialog(activity);
        cashbackDialog.show(cashbackDialog.pageUrl(SdkConfig.getInstance(activity).cashbackApi, "uid", userId, "roleid", roleId,
                "type", type, "price", price, "callbackurl", callbackUrl, "callbackvalue", callbackValue));
    }
}
