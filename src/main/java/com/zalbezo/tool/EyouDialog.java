/*
 * Static helpers that show a notice dialog through NoticeDialog.NoticeDialogBuilder. Button texts,
 * and the message in most variants, are looked up by string resource name through MResource. Every
 * variant has a confirm button that dismisses the dialog. The first variant also adds a cancel
 * button and calls the listener on confirm. showDialogNoRes shows literal text, and
 * showDialogAndMsg appends a runtime suffix to a resource message.
 */
package com.zalbezo.tool;

import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.lang.NoticeDialog;

public class EyouDialog {
    /**
     * 确认或者取消dialog回调
     */
    public interface OnDialogListener {
        public void onConfirm();
    }

    /**
     * 显示带确认或者取消dialog
     *
     * @param desc	msgid
     */
    public static void showDialog(final Context context, String desc, final OnDialogListener onDialogListener) {
        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(context);
        String cancelText = context.getString(MResource.getIdByName(context, "string", "lang_cancel_text"));
        builder.setConfirmButton(context.getString(MResource.getIdByName(context, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before the dialog is dismissed.
                onDialogListener.onConfirm();
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog, and the listener is not told.
        builder.setCancelButton(cancelText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage(context.getString(MResource.getIdByName(context, "string", desc)));
        builder.create().show();
    }

    /**
     * 显示确认dialog
     *
     * @param desc msgid
     */
    public static void showDialog(final Context context, String desc) {
        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(context);

        builder.setConfirmButton(context.getString(MResource.getIdByName(context, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage(context.getString(MResource.getIdByName(context, "string", desc)));
        builder.create().show();
    }

    /**
     * 显示确认dialog
     */
    public static void showDialogNoRes(final Context context, String desc) {
        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(context);

        builder.setConfirmButton(context.getString(MResource.getIdByName(context, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // desc is shown as given, with no resource lookup.
        builder.setMessage(desc);
        builder.create().show();
    }

    /**
     * 显示带动态参数dailog
     *
     * @param desc msgid
     */
    public static void showDialogAndMsg(final Context context, String desc, String msg) {
        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(context);

        builder.setConfirmButton(context.getString(MResource.getIdByName(context, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The two parts are joined with no separator. A resource text ending in a colon plus msg
        // "42" shows the text followed directly by 42.
        desc = context.getString(MResource.getIdByName(context, "string", desc)) + msg;
        builder.setMessage(desc);
        builder.create().show();
    }
}
