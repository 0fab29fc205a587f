// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * show() starts an Intent that stands for the friend picker and carries its answer: feed it back
 * through the CallbackManager (cancelled unless a test chose the friends).
 */
public class GameRequestDialog {
    public static final int REQUEST_CODE_GAME_REQUEST = 0xFB03;
    private static final String EXTRA_REQUEST_ID = "facebook.request_id";
    private static final String EXTRA_RECIPIENTS = "facebook.recipients";
    private static ArrayList<String> nextRecipients;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next request goes to these friends; used once. */
    public static synchronized void setNextRecipients(List<String> recipients) {
        nextRecipients = new ArrayList<>(recipients);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_GAME_REQUEST, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String requestId = data == null ? null : data.getStringExtra(EXTRA_REQUEST_ID);
                if (resultCode != Activity.RESULT_OK || requestId == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Result(requestId, data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        // No request screen is shown: the Facebook SDK presents the message to the user, but here
        // it only rides along as an extra that nothing in this class reads back.
        Intent intent = new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.getMessage());
        synchronized (GameRequestDialog.class) {
            if (nextRecipients != null) {
                intent.putExtra(EXTRA_REQUEST_ID, UUID.randomUUID().toString())
                        .putStringArrayListExtra(EXTRA_RECIPIENTS, nextRecipients);
            }
            nextRecipients = null;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_GAME_REQUEST);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
