/*
 * Callback handed the chosen locale string after a language switch succeeds.
 */
package com.zalbezo.gp.listener;

public interface OnSwitchLangListener {
    void onSuccess(String locale);
}
