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

    /** The YouTube video search service (YoutubeViewModel): subject facets of the exam's videos. */
    public static final class Facets {
        public static final String url = AppConfig.BASE_URL + "youtube/facets";
    }

    /** The exam's videos matching the query parameters, paged by "from" and "SIZE". */
    public static final class Search {
        public static final String url = AppConfig.BASE_URL + "youtube/search";
    }

    /** The topics of one subject's videos ("subject"). */
    public static final class Topics {
        public static final String url = AppConfig.BASE_URL + "youtube/topics";
    }

    /** The items related to a video; "<youtubeid>" is replaced by its YouTube id. */
    public static final class Related {
        public static final String url = AppConfig.BASE_URL + "youtube/related/<youtubeid>";
    }

    /** One video by its YouTube id ("<youtubeid>"), as a search result of one hit. */
    public static final class Video {
        public static final String url = AppConfig.BASE_URL + "youtube/video/<youtubeid>";
    }

    /** The watch state of videos; their YouTube ids follow, separated by commas. */
    public static final class Sync {
        public static final String url = AppConfig.BASE_URL + "youtube/sync?ids=";
    }
}
