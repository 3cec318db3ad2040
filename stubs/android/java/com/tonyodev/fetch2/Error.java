/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which is not served here; only the
 * members the app calls.
 */
package com.tonyodev.fetch2;

/** Why Fetch refused a request. */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
