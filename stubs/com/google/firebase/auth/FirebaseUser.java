/*
 * Stand-in for Firebase's FirebaseUser (not served here): the user set by FirebaseAuth.signIn. Its
 * uid is stable for the same phone number and email (a name-based UUID without dashes, usable as a
 * database key). No tokens, providers or profile updates.
 */
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private final String email;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(String phoneNumber, String email, FirebaseUserMetadata metadata) {
        this.uid = UUID.nameUUIDFromBytes((phoneNumber + "|" + email).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.metadata = metadata;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }
}
