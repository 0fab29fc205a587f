/*
 * A single success callback carrying status, showBBS, verify and credit flags.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean status, boolean showBBS, boolean verify, boolean credit);
}
