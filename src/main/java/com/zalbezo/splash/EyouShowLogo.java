/*
 * Lazily creates one shared instance with double-checked locking, and each showLogoDialog call
 * builds a new LogoDialog, which shows itself from its own constructor.
 */
package com.zalbezo.splash;

import android.app.Activity;

import com.zalbezo.gp.listener.OnEyouShowLogoListener;

public class EyouShowLogo {

    private static EyouShowLogo instance;

    public static EyouShowLogo init() {
        if (instance == null) {
            synchronized (EyouShowLogo.class) {
                if (instance == null) {
                    instance = new EyouShowLogo();
                }
            }
        }
        return instance;
    }

    public void showLogoDialog(Activity context, OnEyouShowLogoListener listener) {

        new LogoDialog(context, listener);
    }
}
