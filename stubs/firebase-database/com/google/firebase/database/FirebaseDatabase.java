/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Serves the JSON tree of the file that the system property "firebase.database.file" names
 * (default stubs/database.json), read anew for every listener, as a server's current data.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Works with no default FirebaseApp, where the real getInstance throws when none is
     * initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    static Object readTree() {
        String file = System.getProperty(FILE_PROPERTY, "stubs/database.json");
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return new JSONTokener(json).nextValue();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read database file " + file, e);
        }
    }
}
