// Stand-in for the LINE SDK for Android (login surface this SDK calls); not the real library.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.internal.LineSession;

/**
 * getLoginIntent's Intent stands for the LINE login screen and carries its answer: feed it back as
 * the activity result data and getLoginResultFromIntent reads it (cancelled unless a test set an
 * account).
 */
public final class LineLoginApi {
    private static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    private static final String EXTRA_CHANNEL_ID = "line.channel_id";
    private static final String EXTRA_USER_ID = "line.user_id";
    private static final String EXTRA_ACCESS_TOKEN = "line.access_token";

    private static String nextUserId;
    private static String nextAccessToken;

    private LineLoginApi() {
    }

    /** Test hook: the next sign-in (next getLoginIntent) returns this account; used once. */
    public static synchronized void setNextAccount(String userId, String accessToken) {
        nextUserId = userId;
        nextAccessToken = accessToken;
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId);
        synchronized (LineLoginApi.class) {
            if (nextUserId != null) {
                intent.putExtra(EXTRA_USER_ID, nextUserId).putExtra(EXTRA_ACCESS_TOKEN, nextAccessToken);
            }
            nextUserId = null;
            nextAccessToken = null;
        }
        return intent;
    }

    /** Signs the account in when the intent carries one; otherwise the sign-in was cancelled. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // A null intent counts as a cancelled sign-in here, while the LINE SDK reports it as
        // INTERNAL_ERROR.
        String userId = intent == null ? null : intent.getStringExtra(EXTRA_USER_ID);
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("login cancelled"));
        }
        LineProfile profile = new LineProfile(userId);
        LineSession.signIn(new LineAccessToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN)), profile);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, null);
    }
}
