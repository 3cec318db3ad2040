package com.cynerix.app;

/** Forum addresses the timeline's utilities call, on the like/comment service. */
public final class ApiUrls {
    private ApiUrls() {
    }

    /** Marks a notification about a now-blocked user as read. */
    public static final String BLOCKED_NOTIFICATION_URL = AppConfig.getInstance().getUrlLcs() + "notifications/blocked/mark-read";
    /** Marks a notification as read. */
    public static final String NOTIFICATION_URL = AppConfig.getInstance().getUrlLcs() + "notifications/mark-read";
    /** An e-book package's list, relative to the API base: STOREFRONT_EBOOKS + the package id. */
    public static final String STOREFRONT_EBOOKS = "api/v1/ebooks/";
    /** A package with its chapter and videos, relative to the API base: GET_PACKAGE_CONTENT + "/" + the package id. */
    public static final String GET_PACKAGE_CONTENT = "videos/package-content";
    /** The API base the store's search addresses are built on. */
    public static final String BASE_URL = AppConfig.BASE_URL;
}
