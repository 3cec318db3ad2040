package com.cynerix.modules.videos.pojos;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One video of a recorded course, as the package detail lists it, with the watch progress the app
 * keeps for it (watch time, timestamp, completion) and its sync type (0 = not yet sent, 1 = sent).
 */
public class VideoItem implements Serializable {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("videoPath")
    private String videoPath;

    @SerializedName("totalDuration")
    private long totalDuration;

    @SerializedName("state")
    private int state;

    @SerializedName("wt")
    private long watchTime;

    @SerializedName("ts")
    private long timestamp;

    @SerializedName("completed")
    private boolean completed;

    @SerializedName("syncType")
    private int syncType;

    @SerializedName("id")
    private String videoId;

    @SerializedName("vodId")
    private String vodId;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("thumbnail")
    private String thumbnailUrl;

    @SerializedName("scheduleId")
    private String scheduleId;

    @SerializedName("scheduled")
    private boolean scheduled;

    @SerializedName("resumePosition")
    private long resumePosition;

    @SerializedName("faculties")
    private List<Faculty> faculties;

    @SerializedName("packageId")
    private String packageId;

    @SerializedName("urlId")
    private String urlId;

    @SerializedName("drmProvider")
    private int drmProvider;

    @SerializedName("courseId")
    private String courseId;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    @SerializedName("sequence")
    private int sequence;

    @SerializedName("free")
    private boolean free;

    @SerializedName("bookmarked")
    private boolean bookmarked;

    @SerializedName("progress")
    private int progress;

    @SerializedName("downloadStatus")
    private String downloadStatus;

    /** Set while the video is the one picked in a list; the stored and served copies carry false. */
    private transient boolean selected;

    /** A video hosted elsewhere, played from this address. */
    @SerializedName("externalUrl")
    private String externalUrl;

    /** Its live times have been moved to local time (VideoClassUtil.adjustTimestamps). */
    private transient boolean timeAdjusted;

    public String getContentId() {
        return contentId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getState() {
        return state;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVodId() {
        return vodId;
    }

    /** Whether the video has an id on the video host besides its own (its VOD id). */
    public boolean hasAlternateId() {
        return vodId != null && !vodId.isEmpty();
    }

    public String getAlternateId() {
        return vodId;
    }

    /** The key progress rows are stored under: the video id. */
    public String getVideoKey() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    /** A live class's video is a scheduled one. */
    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A t_video_details row of this video (the caller adds the package, subject, chapter and index). */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("v_id", scheduled ? scheduleId : videoId);
        values.put("title", title);
        values.put("url", url);
        values.put("resume_pos", resumePosition);
        values.put("olc_type", scheduled ? 1 : 0);
        values.put("external_schedule_id", scheduleId);
        return values;
    }

    public List<Faculty> getFaculties() {
        return faculties;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getUrlId() {
        return urlId;
    }

    public int getDrmProvider() {
        return drmProvider;
    }

    /** A video under DRM names its licence provider; 0 is a plain stream. */
    public boolean isDrmProtected() {
        return drmProvider != 0;
    }

    public String getCourseId() {
        return courseId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isExternalUrl() {
        return externalUrl != null && !externalUrl.isEmpty();
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setTimeAdjusted(boolean timeAdjusted) {
        this.timeAdjusted = timeAdjusted;
    }
}
