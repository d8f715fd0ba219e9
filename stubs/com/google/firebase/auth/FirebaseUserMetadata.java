/*
 * Stand-in for Firebase's FirebaseUserMetadata (not served here): both timestamps are the time of the
 * stand-in FirebaseAuth.signIn call, in ms.
 */
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long creationTimestamp;
    private final long lastSignInTimestamp;

    FirebaseUserMetadata(long creationTimestamp, long lastSignInTimestamp) {
        this.creationTimestamp = creationTimestamp;
        this.lastSignInTimestamp = lastSignInTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }
}
