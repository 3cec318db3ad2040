/*
 * Lists the two sort orders, each pairing a numeric id with the label shown for it.
 */
package com.cynerix.modules.search.content.db.filter;

public enum SortMap {
    RECENTLY_ADDED(0, "Recently Added"),
    ALPHABETICAL(1, "Alphabetical A-Z");

    /**
     * Ids 0 and 1 match the constants' ordinals, but getId reads this field, not ordinal().
     */
    private final int id;

    private final String displayName;

    private SortMap(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final int getId() {
        return id;
    }
}
