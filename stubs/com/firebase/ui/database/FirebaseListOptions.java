/*
 * Stand-in for FirebaseUI's FirebaseListOptions (com.firebase.ui.database; not served here, it needs
 * the real Firebase Database). Holds what FirebaseListAdapter needs: the reference whose children it
 * lists, the model class, the row layout and an optional lifecycle owner. Nothing else.
 */
package com.firebase.ui.database;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.database.DatabaseReference;

public final class FirebaseListOptions<T> {
    final DatabaseReference query;
    final Class<T> modelClass;
    final int layout;
    final LifecycleOwner owner;

    private FirebaseListOptions(Builder<T> b) {
        query = b.query;
        modelClass = b.modelClass;
        layout = b.layout;
        owner = b.owner;
    }

    public static final class Builder<T> {
        private DatabaseReference query;
        private Class<T> modelClass;
        private int layout;
        private LifecycleOwner owner;

        public Builder<T> setQuery(DatabaseReference query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public Builder<T> setLayout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public Builder<T> setLifecycleOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        public FirebaseListOptions<T> build() {
            return new FirebaseListOptions<>(this);
        }
    }
}
