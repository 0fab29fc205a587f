/*
 * Asks the user to confirm leaving the app. The constructor builds a non-cancelable dialog from
 * the dialog_notice_layout resources, hides its title, fills the message and button texts and
 * shows it right away. It then attaches both button clicks to onClick. Cancel and the Back key
 * only close the dialog. Confirm closes it, finishes the activity and kills the app's process.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ExitDialog implements View.OnClickListener {

    private Dialog mDialog;
    private Activity mActivity;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_cancel_select;
    private TextView tv_confirm_select;

    public ExitDialog(Activity activity) {
        this.mActivity = activity;
        initUI();
        initData();
    }

    public void initUI() {
        mDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "MyDialogStyle"));
        WindowManager.LayoutParams params =  mDialog.getWindow().getAttributes();
        params.windowAnimations = MResource.getIdByName(mActivity,"style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(mActivity,"layout", "dialog_notice_layout"));
        mDialog.setCancelable(false);
        // setCancelable(false) stops Back from cancelling the dialog, so this listener closes it
        // by hand.
        mDialog.setOnKeyListener(onKeyListener);
        tv_title = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_title"));
        tv_message = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_message"));
        tv_cancel_select = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_cancel_select"));
        tv_confirm_select = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_confirm_select"));

        tv_title.setVisibility(View.GONE);
        tv_message.setText(mActivity.getString(MResource.getIdByName(mActivity, "string", "exit_message")));
        tv_cancel_select.setText(mActivity.getString(MResource.getIdByName(mActivity, "string", "lang_cancel_text")));
        tv_confirm_select.setText(mActivity.getString(MResource.getIdByName(mActivity, "string", "lang_confirm_text")));

        // The dialog is shown inside initUI, so click listeners are attached only after it is
        // visible. The constructor must call initUI before initData, because initData reads the
        // views set here.
        mDialog.show();
    }

    public void initData() {
        tv_cancel_select.setOnClickListener(this);
        tv_confirm_select.setOnClickListener(this);
    }

    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The down and up events of one press both have repeat count 0, so both pass this
            // test. Nulling mDialog makes the second a no-op. Returning false leaves the key event
            // to other handlers.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
            return false;
        }

    };

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, the same names that initUI uses.
        if (v.getId() == MResource.getIdByName(mActivity, "id", "tv_cancel_select")) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "tv_confirm_select")) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // The click runs on the main thread, so runOnUiThread runs the kill at once, right
            // after finish() has been requested.
            mActivity.finish();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }
}
