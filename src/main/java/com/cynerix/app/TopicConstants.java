package com.cynerix.app;

/** The doubts-by-id query (topic_ids=... follows). */
public final class TopicConstants {
    private TopicConstants() {
    }

    public static final String TOPIC_PATH = "latest_topics?";
}
