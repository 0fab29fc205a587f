/*
 * Generic result: reply text on success, message on failure, as OrderQueryTask uses.
 */
package com.zalbezo.gp.listener;

public interface OnCallBackListener {
    void onSuccess(String result);
    void onFaile(String msg);
}
