/*
 * Single callback without arguments, fired only on success.
 */
package com.zalbezo.gp.listener;

public interface OnEyouShowLogoListener {
    void onSuccess();
}
