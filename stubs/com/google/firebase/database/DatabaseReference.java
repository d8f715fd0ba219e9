/*
 * Stand-in for Firebase's DatabaseReference (not served here): a path in the in-memory tree of
 * FirebaseDatabase. It writes (setValue), makes child paths and time-ordered push keys, and adds
 * value/child listeners (callbacks on the main Looper). No queries, transactions or server.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
    }

    /** A path below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String s : pathString.split("/")) if (!s.isEmpty()) p.add(s);
        return new DatabaseReference(db, p);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a map, list, String, number, Boolean or bean (by its getters); null deletes. */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }
}
