/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // Segments go unchecked, where the real client throws on characters such as '.', '#', '$',
        // '[' or ']'.
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(childPath);
    }

    /** The whole tree is read from the local file, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }
}
