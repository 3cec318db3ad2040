/*
 * Snapshots a video's id, title, event type, bookmark flag and YouTube id into a standalone
 * IYoutubeVideo, while every other getter returns null or zero. copyFrom later refreshes the
 * title, event type and bookmark from another video, but the id and YouTube id stay as first
 * captured.
 */
package com.cynerix.modules.youtubevideos.player;

import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubevideos.model.Thumbnails;

public class YouTubeVideoListPlayerHeader implements IYoutubeVideo {
    private String id;
    private String title;
    private String eventType;
    private boolean bookmark;
    private String videoId;

    public YouTubeVideoListPlayerHeader(IYoutubeVideo youtubeVideo) {
        // A null source leaves every field null and the bookmark false, so the object is still
        // built.
        if (youtubeVideo != null) {
            this.id = youtubeVideo.getId();
            this.title = youtubeVideo.getTitle();
            this.eventType = youtubeVideo.getEventType();
            this.bookmark = youtubeVideo.isBookmarked();
            this.videoId = youtubeVideo.getVideoId();
        }
    }

    @Override
    public String getEventType() {
        return eventType;
    }

    @Override
    public long getPublishedAt() {
        return 0;
    }

    @Override
    public boolean isBookmarked() {
        return bookmark;
    }

    @Override
    public Thumbnails getThumbnails() {
        return null;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null video leaves the snapshot unchanged.
     */
    public void copyFrom(IYoutubeVideo video) {
        if (video != null) {
            setTitle(video.getTitle());
            setEventType(video.getEventType());
            setBookmark(video.isBookmarked());
        }
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTopicData(TopicData topicData) {

    }

    @Override
    public TopicData getTopicData() {
        return null;
    }

    @Override
    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public String getPlaybackKey() {
        // The key is the stored id with a "YT-" prefix, so id "abc" gives "YT-abc"; a null id
        // gives "YT-null" through string concatenation.
        return "YT-" + id;
    }

    @Override
    public long getWatchedSeconds() {
        return 0;
    }


    /** The YouTube id of the video the header was made for. */
    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getTopicId() {
        return null;
    }
}
