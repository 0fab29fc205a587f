/*
 * Exchange result: server, role, user id and token, or error.
 */
package com.zalbezo.gp.listener;

public interface ExchangeListener {
    void onSuccess(String serverId, String roleId, String userId, String token);
    void onFaile(String error);
}
