/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

/** The file does not change while it is served, so children are only ever added. */
public interface ChildEventListener {
    /**
     * The real interface also declares onChildChanged, onChildRemoved, onChildMoved and
     * onCancelled.
     */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);
}
