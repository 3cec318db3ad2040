// Stand-in for the Solsavik attribution SDK (com.solsavik.sdk), which is not served here. Only the members the
// app calls: the attribution deep link, its payload as a map of values.
package com.solsavik.sdk;

import java.util.HashMap;
import java.util.Map;

public class DeepLink {

    private final Map<String, Object> data;

    public DeepLink(Map<String, Object> data) {
        this.data = data == null ? new HashMap<>() : data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getStringValue(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }
}
