/*
 * Stand-in for Firebase's DatabaseError (not served here). Only the listener signatures name it: the
 * in-memory FirebaseDatabase has no server, permissions or network, so it never reports an error.
 */
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {}
}
