package com.cynerix.app;

/** Addresses of the doubt screens' link previews, on the like/comment service (the link is appended). */
public final class ApiConstants {
    private ApiConstants() {
    }

    public static final String LINK_PREVIEW_URL = AppConfig.getInstance().getUrlLcs() + "link_preview?url=";
    public static final String BASE_URL = LINK_PREVIEW_URL;
    /** The doubt forum's key, sent as the Api-Key header of its notification syncs. */
    public static final String AUTH_HEADER = ApiKeys.API_KEY;
}
