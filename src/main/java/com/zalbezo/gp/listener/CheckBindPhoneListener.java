/*
 * Phone-binding check callbacks: unbound, bound, or failed without detail.
 */
package com.zalbezo.gp.listener;

public interface CheckBindPhoneListener {
    void unbind();
    void bind();
    void error();
}
