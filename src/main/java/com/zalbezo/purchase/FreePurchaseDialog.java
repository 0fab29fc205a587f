/*
 * Shows a full-screen promotional dialog with an image, a back button and a purchase button that
 * starts a Google Play payment and, once that succeeds, calls EyouApi.freePuchase with the same
 * PayParam. The constructor builds and shows the dialog, creates the handler, queues the image URL
 * to it, and only then configures the image loader. The handler handles the queued message after
 * the constructor returns, so the loader is ready by then. The handler also carries the payment
 * success signal, and the purchasing flag ties that signal to a purchase click.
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

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.ButtonUtil;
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

public class FreePurchaseDialog implements View.OnClickListener{
    private Dialog dialog;
    /**
     * Static, so every instance shares the activity of the most recently constructed dialog; the
     * listeners and handler all read it from here.
     */
    private static Activity activity;
    private TextView purchaseButton;
    private ImageView backButton,activityImage;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private String imageUrl;
    private PayParam payParam;
    private PurchaseHandler handler;
    /**
     * Set when the purchase button starts a payment and cleared by the first success callback, so
     * a repeated success does not dismiss again or send a second free-purchase message.
     */
    private boolean purchasing;

    public FreePurchaseDialog(Activity context,String imgURL,PayParam param) {
        activity = context;
        imageUrl = imgURL;
        payParam = param;
        initDialog();
        // The handler must exist before sendImageMessage, which calls obtainMessage on it and
        // would fail on null.
        handler = new PurchaseHandler();
        sendImageMessage();
        // Runs after the image message is queued; this works because the handler processes that
        // message only after the current code returns to its looper, by which time imageLoader and
        // options are set.
        initImageLoader(context);
    }

    public void initDialog() {
        // Styles, layouts and view ids are looked up by name through MResource, so each named
        // resource must exist for this activity or the lookups and casts below fail.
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
        // the three ids looked up below.
        if (ScreenUtil.isScreenChange(activity)) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout_portrait"));
        }
        purchaseButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_purchase_btn"));
        activityImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
        purchaseButton.setOnClickListener(this);
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
        backButton.setOnClickListener(this);

        // Not cancelable, so the system's own back handling does not close it; the key listener
        // and the back button dismiss it explicitly.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    public void initImageLoader(Context context) {
        // Configures the global ImageLoader singleton each time a dialog is built; LIFO order
        // makes the newest display request load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disc, and EXIF orientation is applied when decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }
    public void sendImageMessage(){
        LogUtil.d("sdkUid:" + payParam.sdkuid + ",serverId:" + payParam.serverId + ",roleId:"
                +payParam.roleid + ",skuId:" + payParam.googleSku);
        // A null URL queues nothing, so the image view keeps what its layout shows.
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
            // A repeat count of 0 reacts only to the first event of a held key; returning false
            // leaves the event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId()==MResource.getIdByName(activity, "id", "ey_back_iv")){
            if (dialog!=null){
                dialog.dismiss();
            }
        } else if(v.getId()==MResource.getIdByName(activity, "id", "ey_purchase_btn")){
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            // purchase_status defaults to "0" when unset; "0" starts a payment, "1" shows the
            // already-purchased tip, and any other value does nothing.
            String purchaseStatus = (String)SharedPreferencesUtils.getParam(
                    activity, "purchase_status", "0");
            if (purchaseStatus!=null){
                LogUtil.d("purchase_status:"+purchaseStatus);
                if (purchaseStatus.equals("0")){
                    purchasing = true;
                    EyouApi.getInstance().eyouPay(activity,payParam);
                    // A new listener is registered on each accepted click, right after eyouPay
                    // starts the payment.
                    EyouApi.getInstance().setOnGooglePayListener(activity,
                            new OnGooglePayListener() {
                                @Override
                                public void onSuccess() {
                                    if (purchasing) {
                                        purchasing = false;
                                        LogUtil.d("Zero google pay success");
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        // Posting what 2 makes freePuchase run on the handler's
                                        // thread, whatever thread this callback arrives on.
                                        Message message = handler.obtainMessage();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onFaile() {
                                    LogUtil.d("Zero google pay fail");
                                }
                            });

                } else if(purchaseStatus.equals("1")){
                    EyouDialog.showDialog(activity,"purchased_tip_text");
                }
            }
        }
    }
    /**
     * Handles what 1 by loading msg.obj as a URL into activityImage, and what 2 by calling
     * freePuchase; other codes are ignored.
     */
    class PurchaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String imgURL = (String) msg.obj;
                    imageLoader.displayImage(imgURL, activityImage, options);
                    break;
                case 2:
                    LogUtil.d("purchase success");
                    EyouApi.getInstance().freePuchase(activity,payParam);
                    break;
                default:break;
            }
        }
    }
}
