package com.cynerix.app;

/** Addresses of the store's lists of what the user bought, relative to the API base. */
public final class ApiConfig {
    private ApiConfig() {
    }

    /** The signed-in user's e-book packages. */
    public static final String EBOOK_PACKAGE_LIST_URL = "api/v1/ebook-packages";
}
