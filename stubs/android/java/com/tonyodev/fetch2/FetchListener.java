/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which is not served here; only the
 * members the app calls.
 */
package com.tonyodev.fetch2;

/** Told of each change of every download; called on the main thread. */
public interface FetchListener {
    void onQueued(Download download);

    void onProgress(Download download);

    void onCompleted(Download download);

    void onError(Download download);

    void onCancelled(Download download);

    void onRemoved(Download download);
}
