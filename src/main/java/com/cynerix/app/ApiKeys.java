package com.cynerix.app;

/** The forum's API key: a setting of this install (preference "forum_api_key"); none is built in. */
public final class ApiKeys {
    private ApiKeys() {
    }

    public static final String API_KEY = MainApp.getInstance().getString("forum_api_key", "");
}
