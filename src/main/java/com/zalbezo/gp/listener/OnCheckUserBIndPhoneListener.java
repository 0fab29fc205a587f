/*
 * Phone-binding check: unbound, bound, or error with a message.
 */
package com.zalbezo.gp.listener;

public interface OnCheckUserBIndPhoneListener {
    void unbind();
    void bind();
    void error(String msg);
}
