/*
 * Reuses BbsDialog's page, parameters and close-for-today button, pointed at bbsLocalizedApi. The
 * language reaches the page through the host_lang parameter that pageUrl adds.
 */
package com.zalbezo.webdialog;

import android.app.Activity;

import com.zalbezo.api.SdkConfig;

/**
 * The notice board in every language but Japanese, in the stored language.
 */
public class BbsLocalizedDialog extends BbsDialog {

    /**
     * The last two values ("0" and "" at every caller) are not sent to the page.
     */
    public BbsLocalizedDialog(Activity activity, String serverId, String roleId, String sdkUid, String flag, String extra) {
        super(activity, SdkConfig.getInstance(activity).bbsLocalizedApi, serverId, roleId, sdkUid);
    }
}
