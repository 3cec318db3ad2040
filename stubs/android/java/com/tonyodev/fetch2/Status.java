/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which is not served here; only the
 * members the app calls.
 */
package com.tonyodev.fetch2;

/** Where a download is. */
public enum Status {
    QUEUED, DOWNLOADING, COMPLETED, FAILED, CANCELLED, REMOVED, ADDED
}
