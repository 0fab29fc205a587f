/*
 * Decides at startup whether the user still has to pick a language. If the "lang" preference is
 * "def" (never set), it opens LangSelectDialog, which calls the listener after a choice. Any other
 * stored value calls the listener at once.
 */
package com.zalbezo.lang;

import android.app.Activity;

import com.zalbezo.gp.listener.OnLangListener;
import com.zalbezo.tool.SharedPreferencesUtils;

public class EyouLang {

    private static EyouLang instance;
    public static EyouLang init(){
        if (instance == null) {
            synchronized (EyouLang.class) {
                if (instance == null) {
                    instance = new EyouLang();
                }
            }
        }
        return instance;
    }

    public void showLangDialog(final Activity act, final OnLangListener listener){
        String lang = (String) SharedPreferencesUtils.getParam(act, "lang", "def");
        // LanContextWrapper.wrap also writes "lang", so once wrap has run, the picker is skipped.
        if(lang.equals("def")) {
            new LangSelectDialog(act, listener);
        }else {
            listener.onSuccess();
        }
    }
}
