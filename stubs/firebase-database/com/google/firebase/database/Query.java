/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A location's listeners. As the real client does, they are called on the main thread after the
 * call that adds them has returned; a removed listener is called no more.
 */
public class Query {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    final List<String> path;
    /**
     * Kept per Query object, so removal through another reference to the same location does
     * nothing, unlike the real client.
     */
    private final Set<Object> listeners = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    Query(List<String> path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        post(listener, () -> listener.onDataChange(snapshot()));
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        post(listener, () -> {
            listeners.remove(listener);
            listener.onDataChange(snapshot());
        });
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        post(listener, () -> {
            String previous = null;
            for (DataSnapshot child : snapshot().getChildren()) {
                listener.onChildAdded(child, previous);
                previous = child.getKey();
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    private void post(final Object listener, final Runnable call) {
        listeners.add(listener);
        MAIN.post(() -> {
            if (listeners.contains(listener)) {
                call.run();
            }
        });
    }

    private DataSnapshot snapshot() {
        // An unreadable file throws on the main thread, where the real client reports a failed
        // read to onCancelled.
        DataSnapshot snapshot = new DataSnapshot(null, FirebaseDatabase.readTree());
        for (String key : path) {
            snapshot = snapshot.child(key);
        }
        return snapshot;
    }
}
