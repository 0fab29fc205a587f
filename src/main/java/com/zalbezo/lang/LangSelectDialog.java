/*
 * Shows a full-screen grid of ten languages at startup and records the user's choice; the back key
 * cannot close it. The constructor builds and shows the dialog at once: it prepares an exit prompt
 * for the back key, fills the grid through LangListAdapter and registers itself as the click
 * handler. A click maps its position to a language code, a stored tag and a key. A choice that
 * matches the current app language is saved straight away; any other choice first goes through
 * EyouDialog. Saving writes the tag to the "lang" preference, calls OnLangListener.onSuccess and
 * dismisses the grid.
 */
package com.zalbezo.lang;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.gp.listener.OnLangListener;
import com.zalbezo.tool.EyouDialog;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LangSelectDialog implements AdapterView.OnItemClickListener {
    private List<LangItem> langItems;
    private NoticeDialog.NoticeDialogBuilder exitBuilder;
    /**
     * Built once in setupExitDialog and reused for every back press.
     */
    private NoticeDialog exitDialog;
    private Activity activity;
    private LangListAdapter adapter;
    private GridView gridView;
    private Dialog dialog;
    private OnLangListener listener;

    /**
     * The constructor itself builds and shows the dialog, so creating an instance puts it on
     * screen; there is no separate show call.
     */
    public LangSelectDialog(Activity act, OnLangListener listener){
        this.activity = act;
        this.listener = listener;
        buildDialog();

    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void buildDialog() {
        this.dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature has to run before setContentView, because Android rejects it once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_lang_start_v2"));
        // Back does not close the grid; keyListener turns a back press into the exit prompt
        // instead.
        dialog.setCancelable(false);
        gridView = (GridView)dialog.findViewById(MResource.getIdByName(activity, "id", "lang_gv"));
        dialog.setOnKeyListener(keyListener);
        int flag;
        // IMMERSIVE_STICKY exists only from KITKAT on, so older releases use LOW_PROFILE and keep
        // the other fullscreen flags the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag=View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flag=View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(flag);
        dialog.setCancelable(false);
        // The exit prompt is built before show so the back key can open it immediately, and the
        // grid is filled before show so it has items on first display.
        setupExitDialog();
        populateLanguages();
        dialog.show();

    }
    private void populateLanguages(){

        String languageCode = LanContextWrapper.getLanguageCode(activity);
        String language = LanContextWrapper.getLanguage(activity);
        LogUtil.d("CurrentSystemCountry:"+languageCode);
        LogUtil.d("CurrentSystemLanguage:"+language);
        // Records an "sdk_Language" event through LanucherMonitor each time the grid is filled.
        LanucherMonitor.getInstance().track(activity, "sdk_Language");
        // This order must match the position order the adapter highlights and the order
        // onItemClick maps, so changing one of these lists means changing all three.
        final String[] langNames = new String[] {
                "English",
                "日本語",
                "繁體中文",
                "한국어",
                "ภาษาไทย",
                "Indonesia",
                "اللغة العربية",
                "Русский",
                "Português",
                "Español"
        };

        langItems = new ArrayList<LangItem>();
        for (int i = 0; i < langNames.length; i++) {
            LangItem li = new LangItem();
            li.setName(langNames[i]);
            langItems.add(li);
        }

        adapter = new LangListAdapter(activity,langItems);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(adapter);

    }

    private void setupExitDialog() {
        exitBuilder = new NoticeDialog.NoticeDialogBuilder(activity);
        // Confirming the exit dismisses the prompt, finishes the activity and then kills the
        // current process through runOnUiThread.
        exitBuilder.setConfirmButton(activity.getString(MResource.getIdByName(activity, "string", "lang_confirm_text")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            });

            // Cancel only closes the prompt and leaves the language grid on screen.
            exitBuilder.setCancelButton(activity.getString(MResource.getIdByName(activity, "string", "lang_cancel_text")), new 	DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            exitBuilder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")));
            exitDialog = exitBuilder.create();

    }

    private void showExitDialog(){
        if (exitBuilder != null && exitDialog != null) {
            exitDialog.show();
        }
    }
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first event of a back press opens the prompt, and key repeats are ignored.
            // Returning false leaves the event unconsumed, but the dialog is not cancelable, so it
            // stays open.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
                showExitDialog();
            }
            return false;
        }
    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 9 do nothing. Example: tapping position 5 passes "in", "id-ID"
        // and "lang_to_id", so Indonesian is compared by the code "in" and stored as "id-ID".
        switch (position){
            case 0:
                selectLanguage("en","en-US","lang_to_en");
                break;
            case 1:
                selectLanguage("ja","ja-JP","lang_to_ja");
                break;
            case 2:
                selectLanguage("zh","zh-TW","lang_to_zh");
                break;
            case 3:
                selectLanguage("ko","ko-KR","lang_to_kr");
                break;
            case 4:
                selectLanguage("th","th-TH","lang_to_th");
                break;
            case 5:
                selectLanguage("in","id-ID","lang_to_id");
                break;
            case 6:
                selectLanguage("ar","ar-SA","lang_to_ar");
                break;
            case 7:
                selectLanguage("ru","ru-RU","lang_to_ru");
                break;
            case 8:
                selectLanguage("pt","pt-BR","lang_to_pt");
                break;
            case 9:
                selectLanguage("es","es-MX","lang_to_es");
                break;

        }
    }

    /**
     * symbol is compared with the current app language code, lang is the tag written to "lang",
     * and key is passed to EyouDialog.showDialog. Both paths end the same way, but the mismatch
     * path waits for onConfirm; until onConfirm runs, nothing is stored and the grid stays open.
     */
    public void selectLanguage(final String symbol, final String lang,final String key){
        if (LanContextWrapper.getLanguageCode(activity).equals(symbol)){

            SharedPreferencesUtils.setParam(activity, "lang", lang);
            listener.onSuccess();
            dismiss();

        }else {
            EyouDialog.showDialog(activity, key, new EyouDialog.OnDialogListener() {
                @Override
                public void onConfirm() {
                    SharedPreferencesUtils.setParam(activity, "lang", lang);
                    listener.onSuccess();
                    dismiss();
                }
            });
        }
    }
}
