// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here. Only the
// members the app calls. Uploads store nothing.
package com.google.firebase.storage;

import android.net.Uri;

public final class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.endsWith("/") ? path + name : path + "/" + name);
    }

    public void putFile(Uri file) {
    }

    public void putBytes(byte[] bytes) {
    }
}
