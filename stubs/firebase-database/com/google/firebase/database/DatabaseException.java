/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
