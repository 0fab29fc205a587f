/*
 * Builds and shows the notice at construction, with the message and button texts looked up by
 * resource name. The confirm button hands every PayParam field to
 * GooglePayManager.startPayWithCallback with a null last argument.
 */
package com.zalbezo.googlepay;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalbezo.gp.model.PayParam;
import com.zalbezo.lang.NoticeDialog;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * The notice EyouSdkFacade.pay shows before Google pay while the preference "gopay" is "0".
 * Confirming stores the pay type (not "0") under "gopay", so later purchases start at once, and
 * starts this purchase; cancelling only closes the notice.
 */
public class PrePayDialog {

    public PrePayDialog(final Activity activity, final PayParam param, final String payType) {
        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity);
        builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "pre_pay_text")));
        builder.setConfirmButton(activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saved before the purchase starts, so the notice stays skipped even if
                        // this purchase fails.
                        SharedPreferencesUtils.setParam(activity, "gopay", payType);
                        // The argument order must match startPayWithCallback: server, role, user,
                        // product, amount, cp order, sku, ctext.
                        GooglePayManager.getInstance().startPayWithCallback(activity, param.serverId, param.roleid,
                                param.sdkuid, param.product, param.amount, param.cpOrderId, param.googleSku,
                                param.ctext, null);
                    }
                });
        builder.setCancelButton(activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Shown at once, so callers only need to construct the object.
        builder.create().show();
    }
}
