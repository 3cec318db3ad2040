/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2core.Func, here beside Fetch), which is
 * not served here; only the members the app calls.
 */
package com.tonyodev.fetch2;

/** A callback with one result. */
public interface Func<R> {
    void call(R result);
}
