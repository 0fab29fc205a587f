/*
 * Invite outcome from FacebookManager: request id and recipient ids, cancel, or error.
 */
package com.zalbezo.gp.listener;

import java.util.List;

public interface OnFacebookInviteListener {
    void onSuccess(String requestId, List<String> ids);
    void onCancel();
    void onError(String msg);
}
