package com.cynerix.utils;

/**
 * Text helpers for feed items.
 */
public class FeedTextFormatter {

    /** A notification id for a feed item id: the same id always gives the same number; null gives 0. */
    public static int format(String id) {
        return id == null ? 0 : id.hashCode();
    }
}
