package com.cynerix.app;

/** The CDN copies of content topics: BASE_URL + the content's topic id + ".json". */
public final class TopicS3Endpoints {
    private TopicS3Endpoints() {
    }

    public static final String BASE_URL = AppConfig.BASE_URL + "lcs/topic/";
}
