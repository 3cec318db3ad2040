/*
 * Stand-in for the Amazon IVS player SDK (native engine, not runnable here): one rendition of a
 * stream. Members the app calls only.
 */
package com.amazonaws.ivs.player;

public final class Quality {
    private final String name;
    private final int width;
    private final int height;

    public Quality(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
