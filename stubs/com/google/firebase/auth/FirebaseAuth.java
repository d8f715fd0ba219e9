/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth; not served here, it needs a Google
 * project and Play services). It does not verify phone numbers or talk to any server: it only keeps
 * the signed-in user of this process. getCurrentUser() and getUid() are null until the host's start
 * command or a test calls signIn(phoneNumber, email) (a hook of this stand-in, not of the library);
 * signOut() forgets the user again.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser user;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public String getUid() {
        FirebaseUser u = user;
        return u == null ? null : u.getUid();
    }

    /** Host/test hook: signs in a user with this phone number (e.g. "+919800000000") and email (may be null). */
    public void signIn(String phoneNumber, String email) {
        long now = System.currentTimeMillis();
        user = new FirebaseUser(phoneNumber, email, new FirebaseUserMetadata(now, now));
    }

    public void signOut() {
        user = null;
    }
}
