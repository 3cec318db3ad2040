package com.cynerix.modules.youtubevideos.player;

import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubevideos.model.Thumbnails;

import java.io.Serializable;

/**
 * Extends Serializable, so every field an implementation holds must itself be serializable or
 * serialization fails.
 */
public interface IYoutubeVideo extends Serializable {
    String getEventType();

    long getPublishedAt();

    boolean isBookmarked();

    Thumbnails getThumbnails();

    String getDescription();

    String getDuration();

    String getId();

    String getTitle();

    void setTopicData(TopicData topicData);

    TopicData getTopicData();

    void setBookmark(boolean bookmark);

    String getPlaybackKey();

    long getWatchedSeconds();

    /** The video's id on YouTube. */
    String getVideoId();

    /** The like/comment topic of the video, or null when it has none. */
    String getTopicId();
}
