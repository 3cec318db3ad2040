package com.cynerix.app;

/** The feed's address on the app's API server (the exam, language and page go in the query). */
public final class TimelineType {
    private TimelineType() {
    }

    public static final String PATH = "timeline/feed";
}
