/*
 * Stand-in for FirebaseUI's FirebaseListAdapter (com.firebase.ui.database; not served here, it needs
 * the real Firebase Database). A working BaseAdapter over the children of a reference of the
 * in-memory FirebaseDatabase stand-in, in key order: each row inflates the options' layout and is
 * filled by populateView with the child built as the model class. It follows child added / changed /
 * removed events (notifyDataSetChanged). It starts listening when the lifecycle owner starts (at
 * once when there is none) and stops when the owner is destroyed. No paging, no indexed queries.
 */
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {
    private final FirebaseListOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private boolean listening;

    private final ChildEventListener childListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            snapshots.add(previousChildName == null ? 0 : indexOf(previousChildName) + 1, snapshot);
            notifyDataSetChanged();
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            snapshots.set(indexOf(snapshot.getKey()), snapshot);
            notifyDataSetChanged();
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            snapshots.remove(indexOf(snapshot.getKey()));
            notifyDataSetChanged();
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            // never sent by the in-memory database
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // never sent by the in-memory database
        }
    };

    public FirebaseListAdapter(@NonNull FirebaseListOptions<T> options) {
        this.options = options;
        if (options.owner == null) startListening();
        else options.owner.getLifecycle().addObserver(new OwnerObserver());
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) if (snapshots.get(i).getKey().equals(key)) return i;
        return -1;
    }

    private void startListening() {
        if (listening) return;
        listening = true;
        options.query.addChildEventListener(childListener);
    }

    private void stopListening() {
        if (!listening) return;
        listening = false;
        options.query.removeEventListener(childListener);
        snapshots.clear();
        notifyDataSetChanged();
    }

    /** Fills one row (inflated from the options' layout) for the child at this position. */
    protected abstract void populateView(@NonNull View v, @NonNull T model, int position);

    @Override
    public int getCount() {
        return snapshots.size();
    }

    @Override
    public T getItem(int position) {
        return snapshots.get(position).getValue(options.modelClass);
    }

    @Override
    public long getItemId(int position) {
        return snapshots.get(position).getKey().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(options.layout, parent, false);
        populateView(v, getItem(position), position);
        return v;
    }

    private final class OwnerObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart() {
            startListening();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner) {
            stopListening();
            owner.getLifecycle().removeObserver(this);
        }
    }
}
