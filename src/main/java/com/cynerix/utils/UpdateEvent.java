package com.cynerix.utils;

/** What an update event tells its listeners: how many items came in (rows added or changed). */
public class UpdateEvent {
    private final int count;

    public UpdateEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
