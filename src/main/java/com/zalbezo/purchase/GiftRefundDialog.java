/*
 * Shows a full-screen dialog with an image and two mutually exclusive choices after a free
 * purchase: claiming a gift pack or taking a refund. Each button reads two SharedPreferences keys,
 * giftpack_status and refund_status, to pick a message, and only status "1" of its own key opens a
 * confirmation that calls AccountApi.refundFreePurchase. A successful call sets the chosen key to
 * "2" and the other to "0". Each branch checks that pair first, so the other button then reports
 * the earlier choice. Setup runs in this order: build and show the dialog, create the handler,
 * queue the image, configure the loader.
 */
package com.zalbezo.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.AccountApi;
import com.zalbezo.gp.listener.RefundListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.lang.NoticeDialog;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class GiftRefundDialog implements View.OnClickListener{
    private Dialog dialog;
    /**
     * Static, so every instance shares the activity of the most recently constructed dialog; all
     * listeners, the confirmations and the API calls use it.
     */
    private static Activity activity;
    private TextView refundButton,giftbackButton;
    private ImageView backButton,activityImage;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private String imageUrl;
    private PayParam payParam;
    private RefundHandler handler;


    public GiftRefundDialog(Activity context,String imgURL,PayParam param) {
        activity = context;
        imageUrl = imgURL;
        payParam = param;
        initDialog();
        // Created before sendImageMessage, which obtains its message from it; that message is
        // handled after this constructor returns, once initImageLoader has set imageLoader and
        // options.
        handler = new RefundHandler();
        sendImageMessage();
        initImageLoader(context);
    }

    public void initDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // requestWindowFeature has to be called before setContentView below, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialog.getWindow().setAttributes(lp);
        int uiOptions;
        // IMMERSIVE_STICKY exists from API 19; older versions use LOW_PROFILE with otherwise the
        // same flags.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // A true result selects the layout without the _portrait suffix; both layouts must contain
        // the four ids looked up below, or the casts and listener calls fail.
        if(ScreenUtil.isScreenChange(activity)){
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout"));
        }else{
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout_portrait"));
        }
        refundButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_refund_btn"));
        giftbackButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_giftback_btn"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
        activityImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
        backButton.setOnClickListener(this);
        giftbackButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);

        // Not cancelable, so the system's own back handling does not close it; the key listener
        // and the back button dismiss it explicitly.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    /**
     * Configures the global ImageLoader singleton on every construction; LIFO order loads the
     * newest request first, with memory and disc caching and EXIF orientation applied.
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }
    /**
     * Logs the PayParam identifiers, then queues the URL only when it is not null, so a null URL
     * leaves the image view as its layout defines it.
     */
    public void sendImageMessage(){
        LogUtil.d("sdkUid:" + payParam.sdkuid + ",serverId:" + payParam.serverId + ",roleId:"
                +payParam.roleid + ",skuId:" + payParam.googleSku);
        if(imageUrl!=null){
            Message message = handler.obtainMessage();
            message.obj = imageUrl;
            message.what=1;
            handler.sendMessage(message);
        }
    }
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
            // Only the first event of a held back key dismisses; returning false leaves the event
            // unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId()==MResource.getIdByName(activity, "id", "ey_back_iv")){
            if(dialog!=null){
                dialog.dismiss();
            }
        } else if(v.getId()==MResource.getIdByName(activity, "id", "ey_giftback_btn")){
            LogUtil.d("FreePurchase giftback click");
            // Both keys default to "0" when unset; a null gift pack status shows a fixed network
            // error text and nothing else.
            String giftpackStatus= (String)SharedPreferencesUtils.getParam(activity,
                    "giftpack_status","0");
            String refundStatus= (String)SharedPreferencesUtils.getParam(activity,
                    "refund_status","0");
            if (giftpackStatus==null){
                EyouDialog.showDialogNoRes(activity,"net error40");
            } else {
                // This pair is what a successful refund writes, so after a refund this button
                // reports the refund instead of offering the gift pack.
                if(giftpackStatus.equals("0")
                        && refundStatus.equals("2")){
                    EyouDialog.showDialog(activity,"refund_success_text");
                } else {
                    LogUtil.d("giftback_status:" + giftpackStatus);
                    // "1" means the gift pack can be claimed, and the request is sent only after
                    // the user confirms.
                    if (giftpackStatus.equals("1")) {
                        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity);
                        String cancel = activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text"));
                        String confirm = activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text"));
                        builder.setConfirmButton(confirm, new DialogInterface.OnClickListener() {
                            // This dialog parameter shadows the field, so dismiss closes the
                            // confirmation while the full-screen dialog stays open.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // "2" selects the gift pack request; the refund branch sends "1"
                                // with the same payParam.
                                AccountApi.getInstance().refundFreePurchase(activity, payParam, "2",
                                        new RefundListener() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                LogUtil.d("giftpack  success");
                                                // Records the claim and resets refund_status.
                                                // Example: afterwards giftpack is "2" and refund
                                                // "0", so a refund click matches its first check and
                                                // shows the received text instead of offering a
                                                // refund.
                                                SharedPreferencesUtils.setParam(activity,
                                                        "giftpack_status",
                                                        "2");
                                                SharedPreferencesUtils.setParam(activity,
                                                        "refund_status",
                                                        "0");
                                                EyouDialog.showDialog(activity, "giftback_has_received_text");
                                            }
                                            @Override
                                            public void onFail(String reason) {
                                                LogUtil.d("giftpack fail:" + reason);
                                                // Only a fixed text is shown here. The reason goes to
                                                // the log alone.
                                                EyouDialog.showDialog(activity, "giftback_fail_text");
                                            }
                                        });
                            }
                        });
                        // Cancel only closes the confirmation; both statuses stay as they were.
                        builder.setCancelButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "get_giftback")));
                        NoticeDialog noticeDialog = builder.create();
                        noticeDialog.show();
                    } else if(giftpackStatus.equals("0")) {
                        EyouDialog.showDialog(activity, "giftback_not_receive_text");
                    } else if (giftpackStatus.equals("2")) {
                        EyouDialog.showDialog(activity,"giftback_has_received_text");
                    }
                }
            }
        } else if(v.getId()==MResource.getIdByName(activity, "id", "ey_refund_btn")){
            LogUtil.d("FreePurchase refund click");
            // Mirrors the gift pack branch with the roles of the two keys swapped; a null refund
            // status shows a fixed network error text.
            String refundStatus= (String)SharedPreferencesUtils.getParam(activity,
                    "refund_status","0");
            String giftpackStatus= (String)SharedPreferencesUtils.getParam(activity,
                    "giftpack_status","0");
            if (refundStatus==null){
                EyouDialog.showDialogNoRes(activity,"net error402");
            } else {
                // This pair is what a successful gift pack claim writes, so after a claim the
                // refund button reports the gift pack as received.
                if (giftpackStatus.equals("2")
                        && refundStatus.equals("0")) {
                    EyouDialog.showDialog(activity, "giftback_has_received_text");
                } else {
                    LogUtil.d("refund_status:" + refundStatus);
                    // "1" means a refund is available, and the request is sent only after the user
                    // confirms.
                    if (refundStatus.equals("1")) {
                        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity);
                        String cancel = activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text"));
                        String confirm = activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text"));
                        builder.setConfirmButton(confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // As in the gift pack branch, this dismisses only the
                                // confirmation, because the parameter shadows the field.
                                dialog.dismiss();
                                AccountApi.getInstance().refundFreePurchase(activity, payParam, "1",
                                        new RefundListener() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                LogUtil.d("refund  success");
                                                // Records the refund and resets giftpack_status.
                                                // Example: afterwards refund is "2" and giftpack
                                                // "0", so a gift pack click matches its first check
                                                // and shows refund_success_text.
                                                SharedPreferencesUtils.setParam(activity,
                                                        "refund_status",
                                                        "2");
                                                SharedPreferencesUtils.setParam(activity,
                                                        "giftpack_status",
                                                        "0");
                                                EyouDialog.showDialog(activity, "refund_success_text");
                                            }

                                            @Override
                                            public void onFail(String reason) {
                                                LogUtil.d("refund fail:" + reason);
                                                // Unlike a gift pack failure, this shows the reason
                                                // to the user.
                                                EyouDialog.showDialogAndMsg(activity, "refund_fail_text",reason);
                                            }
                                        });
                            }
                        });
                        // Cancel only closes the confirmation; both statuses stay as they were.
                        builder.setCancelButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "get_refund")));
                        NoticeDialog noticeDialog = builder.create();
                        noticeDialog.show();
                    } else if (refundStatus.equals("0")) {
                        EyouDialog.showDialog(activity, "not_refund_text");
                    } else if (refundStatus.equals("2")) {
                        EyouDialog.showDialog(activity, "refund_success_text");
                    } else if (refundStatus.equals("3")) {
                        EyouDialog.showDialog(activity, "not_refund_text2");
                    }
                }
            }
        }
    }
    /**
     * Handles only what 1, loading msg.obj as a URL into activityImage with the options set in
     * initImageLoader; this class never sends any other code.
     */
    class RefundHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String imgURL = (String) msg.obj;
                    LogUtil.d("imgURL:"+imgURL);
                    imageLoader.displayImage(imgURL, activityImage, options);
                    break;
                default:break;
            }
        }
    }
}
