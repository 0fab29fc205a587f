/*
 * Shows a non-cancelable, titleless dialog holding a logo image as soon as it is constructed. It
 * closes the dialog after 1500 ms and then reports success to the listener. The activity's
 * language code decides which image is used. The dialog field also serves as a done flag:
 * dismissLogo clears it, so the listener fires at most once.
 */
package com.zalbezo.splash;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.listener.OnEyouShowLogoListener;
import com.zalbezo.lang.LanContextWrapper;
import com.zalbezo.tool.MResource;

public class LogoDialog {

    private Dialog dialog;
    private ImageView logoView;
    private Activity activity;
    public OnEyouShowLogoListener listener;

    public LogoDialog(Activity activity, OnEyouShowLogoListener listener) {
        this.activity = activity;
        this.listener = listener;
        showLogo();
    }

    /**
     * Called by the delayed runnable. The null check and reset make a second call do nothing. The
     * listener must be non-null, because it is called after the dialog is already gone.
     */
    public void dismissLogo() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            listener.onSuccess();
        }
    }

    private void showLogo() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        params.windowAnimations = MResource.getIdByName(activity,"style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity,"layout", "dialog_eyou_show_logo"));
        dialog.setCancelable(false);
        logoView = (ImageView) dialog.findViewById(MResource.getIdByName(activity,"id", "iv_logo"));
        // The Japanese language code gets a different image.
        if (LanContextWrapper.getLanguageCode(activity).equals("ja")) {
            logoView.setImageResource(MResource.getIdByName(activity, "drawable", "bg_jp_warning"));
        } else {
            logoView.setImageResource(MResource.getIdByName(activity, "drawable", "bg_eyou_logo"));
        }
        dialog.setCancelable(false);
        dialog.show();
        // new Handler() binds to the calling thread's looper, so showLogo must run on a thread
        // that has one, such as the main thread. The 1500 ms delay is how long the logo stays up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLogo();
            }
        }, 1500);

    }
}
