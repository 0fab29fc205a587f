/*
 * Phone binding outcome: message on success, code and message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnBindPhoneListener {
    void success(String msg);
    void faile(String code, String msg);
}
