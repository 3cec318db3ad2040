package com.cynerix.modules.doubt.util;

import java.util.Locale;

/** Small helpers of the doubt screens. */
public final class DoubtUtils {
    private DoubtUtils() {
    }

    /** A duration in milliseconds as "mm:ss" (minutes past an hour keep counting: 75 min gives "75:00"). */
    public static String formatDuration(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
