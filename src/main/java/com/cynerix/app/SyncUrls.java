package com.cynerix.app;

/**
 * The two addresses of the doubt forum's notification sync (NotificationService): the forum's own,
 * on the app's API server, and the like/comment service's. Where they are the same, one sync serves.
 */
public final class SyncUrls {
    private SyncUrls() {
    }

    public static final String DOUBT_SYNC_URL = AppConfig.BASE_URL + "notifications.json";
    public static final String LCS_SYNC_URL = AppConfig.getInstance().getUrlLcs() + "notifications.json";
}
