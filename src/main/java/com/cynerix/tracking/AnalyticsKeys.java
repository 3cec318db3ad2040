package com.cynerix.tracking;

/** Names that analytics events carry. */
public final class AnalyticsKeys {
    private AnalyticsKeys() {
    }

    /** A screen path for analytics: the section, then the path within it ("LIVE-CLASSES/CPkg_42"). */
    public static String buildKey(String section, String path) {
        return section + "/" + path;
    }
}
