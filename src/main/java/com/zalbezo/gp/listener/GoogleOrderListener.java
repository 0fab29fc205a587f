/*
 * Order outcome: response body on success, no detail on failure.
 */
package com.zalbezo.gp.listener;

public interface GoogleOrderListener {
    void onSuccess(String body);
    void onFaile();
}
