/*
 * Stand-in for Firebase's Cloud Storage client (com.google.firebase:firebase-storage, which no
 * registry here serves). The app only takes its root reference and stores nothing there.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
