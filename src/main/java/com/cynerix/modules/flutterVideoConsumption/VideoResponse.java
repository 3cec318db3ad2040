package com.cynerix.modules.flutterVideoConsumption;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.videos.pojos.Attachment;
import com.cynerix.modules.videos.pojos.Faculty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The details of one recorded video or live class of a package (the Flutter video screen's
 * "data.videos" list, of which it shows the first). Times are in milliseconds.
 */
public class VideoResponse extends ResponseMetadata {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("videos")
        private List<Video> videos;

        public List<Video> getVideos() {
            return videos;
        }
    }

    public static class Video implements Serializable {
        @SerializedName("id") private String videoId;
        @SerializedName("liveVideoId") private String liveVideoId;
        @SerializedName("title") private String title;
        @SerializedName("description") private String description;
        @SerializedName("videoUrl") private String videoUrl;
        @SerializedName("dashUrl") private String dashUrl;
        @SerializedName("drmEnabled") private boolean drmEnabled;
        @SerializedName("drmProviderId") private int drmProviderId;
        @SerializedName("duration") private long duration;
        @SerializedName("seekTime") private long seekTime;
        @SerializedName("startTime") private Long startTime;
        @SerializedName("publishDate") private Long publishDate;
        @SerializedName("date") private Long date;
        @SerializedName("externalScheduleId") private String externalScheduleId;
        @SerializedName("pdfName") private String pdfName;
        @SerializedName("attachments") private List<Attachment> attachments;
        @SerializedName("dppFiles") private List<String> dppFiles;
        @SerializedName("handoutAvailable") private Boolean handoutAvailable;
        @SerializedName("faculties") private List<Faculty> faculties;

        // The address the screen plays (its own choice of the dash or plain url), not the server's.
        private transient String playbackUrl;

        public String getVideoId() { return videoId; }
        public String getLiveVideoId() { return liveVideoId; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getVideoUrl() { return videoUrl; }
        public String getDashUrl() { return dashUrl; }
        public boolean isDrmEnabled() { return drmEnabled; }
        public int getDrmProviderId() { return drmProviderId; }
        public long getDuration() { return duration; }
        public long getSeekTime() { return seekTime; }
        public Long getStartTime() { return startTime; }
        public Long getPublishDate() { return publishDate; }
        public Long getDate() { return date; }
        public String getExternalScheduleId() { return externalScheduleId; }
        public String getPdfName() { return pdfName; }
        public List<Attachment> getAttachments() { return attachments; }
        public List<String> getDppFiles() { return dppFiles; }
        public Boolean isHandoutAvailable() { return handoutAvailable; }
        public List<Faculty> getFaculties() { return faculties; }
        public String getPlaybackUrl() { return playbackUrl; }
        public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl; }
    }
}
