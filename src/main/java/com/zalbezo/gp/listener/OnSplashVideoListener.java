/*
 * Callback run when the splash video finishes playing, with no value passed.
 */
package com.zalbezo.gp.listener;

public interface OnSplashVideoListener {
    void onCompletion();
}
