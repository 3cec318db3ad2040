/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2core), which is not served here; only the
 * members the app calls.
 */
package com.tonyodev.fetch2core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The key-value pairs a download carries with it. */
public class Extras {
    private final Map<String, String> data;

    public Extras(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public String getString(String key, String defaultValue) {
        String value = data.get(key);
        return value != null ? value : defaultValue;
    }
}
