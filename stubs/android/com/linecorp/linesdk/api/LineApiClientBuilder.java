// Stand-in for the LINE SDK for Android (login surface this SDK calls); not the real library.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.internal.LineSession;

public class LineApiClientBuilder {
    /**
     * Both arguments are ignored, and every client built reads the one shared LineSession.
     */
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return new SessionClient();
    }

    /** Answers from the account LineLoginApi signed in; nothing is sent anywhere. */
    private static final class SessionClient implements LineApiClient {
        @Override
        public LineApiResponse<LineCredential> verifyToken() {
            LineAccessToken token = LineSession.accessToken();
            return token == null ? notSignedIn() : LineApiResponse.createAsSuccess(new LineCredential());
        }

        @Override
        public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
            LineAccessToken token = LineSession.accessToken();
            return token == null ? notSignedIn() : LineApiResponse.createAsSuccess(token);
        }

        @Override
        public LineApiResponse<LineProfile> getProfile() {
            LineProfile profile = LineSession.profile();
            return profile == null ? notSignedIn() : LineApiResponse.createAsSuccess(profile);
        }

        @Override
        public LineApiResponse<?> logout() {
            // Succeeds even when no one is signed in, unlike the LINE SDK, which answers that case
            // with INTERNAL_ERROR as the other calls here do.
            LineSession.signOut();
            return LineApiResponse.createAsSuccess(null);
        }

        private <T> LineApiResponse<T> notSignedIn() {
            return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR);
        }
    }
}
