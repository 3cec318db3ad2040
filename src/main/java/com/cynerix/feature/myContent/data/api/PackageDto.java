package com.cynerix.feature.myContent.data.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One package (child package or live class) as the my-content endpoints send it.
 */
@Keep
public class PackageDto {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("categories")
    private List<String> categories;
    @SerializedName("examName")
    private String examName;
    @SerializedName("videoId")
    private Integer videoId;
    @SerializedName("startTime")
    private Long startTime;
    @SerializedName("expiryDate")
    private Long expiryDate;
    @SerializedName("expired")
    private Boolean expired;
    @SerializedName("comingSoon")
    private Boolean comingSoon;
    @SerializedName("liveTest")
    private Boolean liveTest;
    @SerializedName("pinned")
    private Boolean pinned;
    @SerializedName("subscribed")
    private Boolean subscribed;
    @SerializedName("examId")
    private String examId;
    @SerializedName("notification")
    private boolean notification;
    /** The listing (parent) package this package is stored under; set by the app, not sent. */
    private transient Integer parentId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public List<String> getCategories() { return categories; }
    public void setCategories(List<String> categories) { this.categories = categories; }
    public String getExamName() { return examName; }
    public void setExamName(String examName) { this.examName = examName; }
    public Integer getVideoId() { return videoId; }
    public void setVideoId(Integer videoId) { this.videoId = videoId; }
    public Long getStartTime() { return startTime; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public Long getExpiryDate() { return expiryDate; }
    public void setExpiryDate(Long expiryDate) { this.expiryDate = expiryDate; }
    public Boolean getExpired() { return expired; }
    public void setExpired(Boolean expired) { this.expired = expired; }
    public Boolean getComingSoon() { return comingSoon; }
    public void setComingSoon(Boolean comingSoon) { this.comingSoon = comingSoon; }
    public Boolean getLiveTest() { return liveTest; }
    public void setLiveTest(Boolean liveTest) { this.liveTest = liveTest; }
    public Boolean getPinned() { return pinned; }
    public void setPinned(Boolean pinned) { this.pinned = pinned; }
    public Boolean getSubscribed() { return subscribed; }
    public void setSubscribed(Boolean subscribed) { this.subscribed = subscribed; }
    public String getExamId() { return examId; }
    public void setExamId(String examId) { this.examId = examId; }
    public boolean isNotification() { return notification; }
    public void setNotification(boolean notification) { this.notification = notification; }
    public Integer getParentId() { return parentId; }
    public void setParentId(Integer parentId) { this.parentId = parentId; }
}
