/*
 * Stand-in for Firebase's StorageReference (see FirebaseStorage): the root of the bucket.
 */
package com.google.firebase.storage;

public class StorageReference {
}
