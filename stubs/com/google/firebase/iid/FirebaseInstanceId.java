/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid; not served here, and withdrawn from
 * Firebase). getToken() returns one fixed, non-null token, as if the messaging token had already
 * been issued; no token is registered anywhere, so no push message can reach it.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final String STAND_IN_TOKEN = "stand-in-instance-token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return STAND_IN_TOKEN;
    }
}
