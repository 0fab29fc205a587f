/*
 * Callback handed a continentId on success, or a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnLocalListener {
    void onSuccess(String continentId);
    void onFaile(String msg);
}
