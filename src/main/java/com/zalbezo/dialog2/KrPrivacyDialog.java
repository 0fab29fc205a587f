/*
 * Shows a full-screen consent dialog with three terms rows and three checkboxes, and starts a
 * device login once consent is given. The constructor builds and shows the dialog, then reports a
 * show event to LanucherMonitor, and every button, row and checkbox shares this one click handler.
 * Once consent is stored as is_kr_privacy = "1", LoginManager2.login2 skips this dialog on later
 * launches for game id 11011100.
 */
package com.zalbezo.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.AccountApi;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * Clicks are told apart by comparing view ids with ids looked up by name at click time, so the
 * layout's id names must match the strings used here.
 */
public class KrPrivacyDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    /**
     * Passed unchanged to loginForDevice, so the caller hears the login result, not a consent
     * result.
     */
    private OnLoginListener loginListener;
    private LinearLayout userTeam1Layout;
    private LinearLayout userTeam2Layout;
    private LinearLayout userTeam3Layout;
    private CheckBox chooseCheckBox1;
    private CheckBox chooseCheckBox2;
    private CheckBox chooseCheckBox3;
    private Button doubleOkButton;
    /**
     * Its background switches between the confirm and normal drawables to show whether all three
     * boxes are checked.
     */
    private Button okButton;


    /**
     * Creating an instance is enough to show the dialog; LoginManager2 keeps no reference to it.
     */
    public KrPrivacyDialog(Activity activity, OnLoginListener loginListener) {
        this.loginListener = loginListener;
        this.activity = activity;
        showDialog();
        trackDialogShown();
    }


    /**
     * Sends the sdk_show_completed event through LanucherMonitor for the hosting activity; the
     * constructor calls it once, right after the dialog is shown.
     */
    public void trackDialogShown() {
        LanucherMonitor.getInstance().track(activity, "sdk_show_completed");
    }

    public void showDialog() {

        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_kr_privacy_layout"));
        // Not cancelable, so back or an outside touch cannot close it; the dialog is dismissed
        // only from one of the two accept branches in onClick.
        dialog.setCancelable(false);
        // Hides the status and navigation bars; from KitKat on, sticky immersive mode lets the
        // bars reappear briefly on a swipe, while older versions fall back to low-profile mode.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        doubleOkButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_double_ok"));
        okButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_ok"));

        userTeam1Layout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "ll_userteam1"));
        userTeam2Layout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "ll_userteam2"));
        userTeam3Layout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "ll_userteam3"));
        chooseCheckBox1 = (CheckBox) dialog.findViewById(MResource.getIdByName(activity, "id", "chk_choose1"));
        chooseCheckBox2 = (CheckBox) dialog.findViewById(MResource.getIdByName(activity, "id", "chk_choose2"));
        chooseCheckBox3 = (CheckBox) dialog.findViewById(MResource.getIdByName(activity, "id", "chk_choose3"));


        doubleOkButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        userTeam1Layout.setOnClickListener(this);
        userTeam2Layout.setOnClickListener(this);
        userTeam3Layout.setOnClickListener(this);
        chooseCheckBox1.setOnClickListener(this);
        chooseCheckBox2.setOnClickListener(this);
        chooseCheckBox3.setOnClickListener(this);

        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // The double-ok button dismisses, records consent and logs in without reading the
        // checkboxes.
        if (view.getId() == MResource.getIdByName(activity, "id", "btn_double_ok")) {
            dialog.dismiss();
            SharedPreferencesUtils.setParam(activity, "is_kr_privacy", "1");
            AccountApi.getInstance().loginForDevice(activity, "0", loginListener);
        } else if (view.getId() == MResource.getIdByName(activity, "id", "btn_ok")) {
            // The single ok button acts only when all three boxes are checked; otherwise a short
            // toast appears and the dialog stays open.
            if (chooseCheckBox1.isChecked() && chooseCheckBox2.isChecked() && chooseCheckBox3.isChecked()) {
                dialog.dismiss();
                AccountApi.getInstance().loginForDevice(activity, "0", loginListener);
                SharedPreferencesUtils.setParam(activity, "is_kr_privacy", "1");
            } else {
                Toast.makeText(activity, "동의한 이용약관을 확인하세요", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == MResource.getIdByName(activity, "id", "ll_userteam1")) {
            // Each terms row opens PrivacyWebDialog with its own number, "1" to "3", as the
            // termsType that picks the page.
            PrivacyWebDialog.openPrivacyPage(activity, "1");
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ll_userteam2")) {
            PrivacyWebDialog.openPrivacyPage(activity, "2");
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ll_userteam3")) {
            PrivacyWebDialog.openPrivacyPage(activity, "3");
        } else if (view.getId() == MResource.getIdByName(activity, "id", "chk_choose1")) {
            // Each checkbox click recomputes the all-three-checked state and repaints okButton;
            // for example, checking boxes 1 and 2 leaves it on bg_kr_btn_normal, and then checking
            // 3 switches it to bg_kr_btn_confirm.
            if (chooseCheckBox1.isChecked() && chooseCheckBox2.isChecked() && chooseCheckBox3.isChecked()) {
                okButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_kr_btn_confirm"));
            } else {
                okButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_kr_btn_normal"));
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "chk_choose2")) {
            // The three checkbox branches are identical, so a change to this rule must be made in
            // all three.
            if (chooseCheckBox1.isChecked() && chooseCheckBox2.isChecked() && chooseCheckBox3.isChecked()) {
                okButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_kr_btn_confirm"));
            } else {
                okButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_kr_btn_normal"));
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "chk_choose3")) {
            if (chooseCheckBox1.isChecked() && chooseCheckBox2.isChecked() && chooseCheckBox3.isChecked()) {
                okButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_kr_btn_confirm"));
            } else {
                okButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "bg_kr_btn_normal"));
            }
        }
    }
}
