/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database; not served here: the real
 * one needs a Google project and Play services). It is a small working in-memory tree shared by the
 * whole process (one instance), with push keys in time order and value/child listeners whose
 * callbacks are posted to the main Looper, as Firebase delivers them. It does not persist, sync
 * with a server, run transactions, queries, security rules or offline caching.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Object root;                                   // guarded by this; never mutated once set
    private final List<Registration> registrations = new ArrayList<>();  // guarded by this
    private long lastPushTime;
    private long pushSeq;

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized Object read(List<String> path) {
        return Values.get(root, path);
    }

    void write(List<String> path, Object value) {
        Object node = Values.toTree(value);
        synchronized (this) {
            root = Values.put(root, path, 0, node);
        }
        post(this::deliverAll);
    }

    /** 20 characters: 8 encode the time in ms, 12 a sequence, so keys sort in creation order. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) pushSeq++; else { lastPushTime = now; pushSeq = 0; }
        return encode(lastPushTime, 8) + encode(pushSeq, 12);
    }

    private static String encode(long v, int n) {
        char[] c = new char[n];
        for (int i = n - 1; i >= 0; i--, v >>>= 6) c[i] = PUSH_CHARS.charAt((int) (v & 63));
        return new String(c);
    }

    void listen(List<String> path, Object listener) {
        Registration r = new Registration(path, listener);
        synchronized (this) {
            registrations.add(r);
        }
        post(() -> deliver(r));
    }

    void unlisten(List<String> path, Object listener) {
        synchronized (this) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.listener == listener && r.path.equals(path)) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void deliverAll() {
        List<Registration> regs;
        synchronized (this) {
            regs = new ArrayList<>(registrations);
        }
        for (Registration r : regs) deliver(r);
    }

    /** Main thread: tells one listener what changed since it was last told (all of it the first time). */
    private void deliver(Registration r) {
        if (!r.active) return;
        Object now = read(r.path);
        if (r.delivered && Objects.equals(now, r.seen)) return;
        Object before = r.seen;
        r.seen = now;
        r.delivered = true;
        String key = r.path.isEmpty() ? null : r.path.get(r.path.size() - 1);
        if (r.listener instanceof ValueEventListener) {
            ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(key, now));
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> old = Values.asMap(before);
        Map<String, Object> cur = Values.asMap(now);   // a TreeMap in key order
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (r.active && !cur.containsKey(e.getKey())) l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
        }
        String prev = null;
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            Object was = old.get(e.getKey());
            if (!r.active) return;
            if (was == null) l.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), prev);
            else if (!was.equals(e.getValue())) l.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), prev);
            prev = e.getKey();
        }
    }

    private static final class Registration {
        final List<String> path;
        final Object listener;
        volatile boolean active = true;
        boolean delivered;
        Object seen;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
