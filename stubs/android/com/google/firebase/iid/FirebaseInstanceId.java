// Stand-in for Firebase Instance ID (members this SDK calls); not the real library.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Made once per process and kept. */
    public String getToken() {
        // Never null here, unlike Firebase, which gives null until a token exists.
        return token;
    }
}
