/*
 * Stand-in for Firebase's ChildEventListener (not served here). The in-memory FirebaseDatabase calls,
 * on the main thread, onChildAdded for existing children when added and then for new ones (with the
 * key of the child before it, in key order), onChildChanged and onChildRemoved. It never calls
 * onChildMoved (no ordering by value) or onCancelled.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
