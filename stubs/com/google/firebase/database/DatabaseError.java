/*
 * Stand-in for Firebase's DatabaseError (see FirebaseDatabase); the in-memory tree never cancels a
 * listener, so nothing makes one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new RuntimeException(message);
    }
}
