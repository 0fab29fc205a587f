/*
 * Bind outcome; FbBindCallback sends the server message or network_error through onFaile.
 */
package com.zalbezo.gp.listener;

public interface OnBindListener {
    void onSuccess(String result);
    void onFaile(String msg);
}
