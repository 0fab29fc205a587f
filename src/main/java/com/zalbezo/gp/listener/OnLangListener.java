/*
 * Callback run once a language step succeeds; it carries no value and has no failure path.
 */
package com.zalbezo.gp.listener;

public interface OnLangListener {
    void onSuccess();
}
