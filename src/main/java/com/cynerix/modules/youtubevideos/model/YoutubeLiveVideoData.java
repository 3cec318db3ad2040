package com.cynerix.modules.youtubevideos.model;

import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubevideos.player.IYoutubeVideo;
import com.cynerix.utils.Utils;

import java.util.HashSet;

import vo.c_2;

/**
 * A live or scheduled stream entry. Unlike YoutubeVideoData, its time fields are longs and its
 * thumbnails arrive as one JSON string.
 */
public class YoutubeLiveVideoData implements IYoutubeVideo {

    @c_2("title")
    private String title;

    @c_2("duration")
    private String duration;

    @c_2("description")
    private String description;

    @c_2("discourseTopicId")
    protected String discourseTopicId;

    @c_2("tags")
    private String tags;

    @c_2("youtubePublishedAt")
    private long youtubePublishedAt;

    @c_2("actualStartTime")
    private long actualStartTime;

    @c_2("actualEndTime")
    private long actualEndTime;

    @c_2("scheduledStartTime")
    private long scheduledStartTime;

    @c_2("scheduledEndTime")
    private long scheduledEndTime;

    @c_2("eventType")
    private String eventType;

    @c_2("youtubeVideoId")
    private String youtubeVideoId;

    /**
     * Raw JSON text, parsed lazily by getThumbnails.
     */
    @c_2("thumbnails")
    private String thumbnailsJson;

    @c_2("exl")
    private HashSet<String> exams;

    /**
     * Transient cache built from thumbnailsJson; it is rebuilt on first access after the object is
     * recreated.
     */
    private transient Thumbnails thumbnails;

    /**
     * Not mapped from the payload; only setTopicData fills it.
     */
    private TopicData topicData;

    @Override
    public String getEventType() {
        // A positive actual end time wins over the schedule, even if now still falls inside the
        // scheduled window.
        if (actualEndTime > 0) {
            return "none";
        }

        // The window check compares against System.currentTimeMillis, so the scheduled times must
        // be epoch milliseconds. Both ends are inclusive.
        long current = System.currentTimeMillis();
            if (scheduledStartTime <= current && scheduledEndTime >= current) {
                return "live";
            }

        // Outside the window, the stored value is returned and may be null.
        return eventType;
    }

    @Override
    public long getPublishedAt() {
        return scheduledStartTime;
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public Thumbnails getThumbnails() {
        // Parsed once, then cached. A later change to thumbnailsJson does not refresh it.
        if (thumbnails == null) {
            thumbnails = Utils.fromJson(thumbnailsJson, Thumbnails.class);
        }
        return thumbnails;
    }

    /**
     * Returns the held set itself, so changes made by the caller affect this object.
     */
    public HashSet<String> getExams() {
        return exams;
    }

    @Override
    public String getDescription() {
        return youtubeVideoId;
    }

    @Override
    public void setTopicData(TopicData t) {
        this.topicData = t;
    }

    @Override
    public TopicData getTopicData() {
        return topicData;
    }

    @Override
    public void setBookmark(boolean b) {

    }

    @Override
    public String getPlaybackKey() {
        // For example "abc" gives "YT-abc"; a null id gives "YT-null".
        return "YT-" + youtubeVideoId;
    }

    @Override
    public long getWatchedSeconds() {
        return youtubePublishedAt;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
