/*
 * Live or scheduled stream entry that Gson reads and IYoutubeVideo exposes, so player code can
 * handle it like a stored video. Its status is worked out on each call from the end time, the
 * scheduled window and the current clock, and otherwise falls back to the server's eventType.
 * Thumbnails arrive as a JSON string that is parsed on the first request and then cached. No
 * bookmark or watch progress is kept: isBookmarked returns false, setBookmark does nothing and
 * getWatchedSeconds returns 0.
 */
package com.cynerix.modules.youtubevideos.model;

import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubevideos.player.IYoutubeVideo;
import com.cynerix.utils.Utils;

import java.util.HashSet;

import com.google.gson.annotations.SerializedName;

public class YoutubeLiveVideoData implements IYoutubeVideo {

    @SerializedName("title")
    private String title;

    @SerializedName("duration")
    private String duration;

    @SerializedName("description")
    private String description;

    @SerializedName("discourseTopicId")
    protected String discourseTopicId;

    @SerializedName("tags")
    private String tags;

    @SerializedName("youtubePublishedAt")
    private long youtubePublishedAt;

    @SerializedName("actualStartTime")
    private long actualStartTime;

    @SerializedName("actualEndTime")
    private long actualEndTime;

    @SerializedName("scheduledStartTime")
    private long scheduledStartTime;

    @SerializedName("scheduledEndTime")
    private long scheduledEndTime;

    @SerializedName("eventType")
    private String eventType;

    @SerializedName("youtubeVideoId")
    private String youtubeVideoId;

    /**
     * The server sends thumbnails as a JSON string, not as an object; getThumbnails parses it into
     * the thumbnails field.
     */
    @SerializedName("thumbnails")
    private String thumbnailsJson;

    @SerializedName("exl")
    private HashSet<String> exams;

    /**
     * Parse cache for thumbnailsJson; transient, so Gson and Java serialization skip it.
     */
    private transient Thumbnails thumbnails;

    private TopicData topicData;

    @Override
    public String getEventType() {
        // Any end time marks the stream as finished, which overrides both the schedule and
        // eventType. Example: with a schedule of 1000–5000, a current time of 3000 and
        // actualEndTime 4000, the result is "none"; with actualEndTime 0 it is "live".
        if (actualEndTime > 0) {
            return "none";
        }

        long current = System.currentTimeMillis();
            // Both times are compared with System.currentTimeMillis, so they must be epoch
            // milliseconds. Both ends of the window count as inside it.
            if (scheduledStartTime <= current && scheduledEndTime >= current) {
                return "live";
            }

        return eventType;
    }

    @Override
    public long getPublishedAt() {
        // For a live entry, the publish time is the scheduled start, not youtubePublishedAt.
        return scheduledStartTime;
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public Thumbnails getThumbnails() {
        if (thumbnails == null) {
            thumbnails = Utils.fromJson(thumbnailsJson, Thumbnails.class);
        }
        return thumbnails;
    }

    public HashSet<String> getExams() {
        return exams;
    }

    @Override
    public String getDescription() {
        return description;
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
    public void setBookmark(boolean bookmark) {

    }

    @Override
    public String getPlaybackKey() {
        return "YT-" + youtubeVideoId;
    }

    @Override
    public long getWatchedSeconds() {
        return 0;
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

    @Override
    public String getVideoId() {
        return youtubeVideoId;
    }

    @Override
    public String getTopicId() {
        return discourseTopicId;
    }

    /** "live" while the stream runs (see getEventType). */
    public String getStatus() {
        return getEventType();
    }
}
