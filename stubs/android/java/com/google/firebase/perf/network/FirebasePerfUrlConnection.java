/*
 * Stand-in for the Firebase Performance Monitoring SDK (com.google.firebase:firebase-perf), which is
 * not served here. instrument() would wrap the connection to time it; here it hands the connection
 * back unchanged, so the request runs as it would without monitoring.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
