/*
 * Stand-in for Firebase's ValueEventListener (not served here). The in-memory FirebaseDatabase calls
 * onDataChange on the main thread once when added and again whenever the value below its path
 * changes; it never calls onCancelled.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
