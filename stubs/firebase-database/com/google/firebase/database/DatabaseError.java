/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see
 * stubs/README.md). Only the members that the app and firebase-ui-database call.
 */
package com.google.firebase.database;

/** Passed to onCancelled; the file-backed stand-in never cancels a listener. */
public class DatabaseError {
}
