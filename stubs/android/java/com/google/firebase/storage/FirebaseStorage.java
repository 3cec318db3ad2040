// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here. Only the
// members the app calls. There is no storage bucket: references can be built, uploads store nothing.
package com.google.firebase.storage;

public final class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url);
    }
}
