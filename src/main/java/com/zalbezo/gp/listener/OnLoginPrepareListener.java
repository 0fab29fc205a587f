/*
 * Callback telling whether login preparation succeeded or failed, with no detail attached.
 */
package com.zalbezo.gp.listener;

public interface OnLoginPrepareListener {
    void onSuccess();
    void onFail();
}
