package com.cynerix.app;

/** Header values the app sends with its own API calls. */
public final class ApiHeaders {
    private ApiHeaders() {
    }

    /** The "Source" header: calls made by the Android app. */
    public static final String SOURCE = "android";
}
