package com.cynerix.modules.flutterVideoConsumption;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Flutter video screen's video: what {@link FlutterVideoConsumptionActivity#newIntent} puts in the intent,
 * read back under the names the screen's parts use, and the state of its playback (resume point, watch time,
 * retries, rating, download and handout flags). Times are in milliseconds.
 */
public class ContentItem extends ViewModel {

    private int packageId;
    private int syllabusId;
    private int videoCourseId;
    private String videoCourseName = "";
    private String videoCourseUrl = "";
    private String dashUrl = "";
    private boolean drmEnabled;
    private int drmProviderId;
    private String licenseUrl = "";
    private String packageTitle = "";
    private String packageThumbnail = "";
    private long expiryDate;
    private long duration;
    private String facultyName = "";
    private int facultyId;
    private boolean fromLiveClass;
    private boolean fromTopicScreen;
    private boolean liveDoubtEnabled;
    private boolean liveNotificationOn;
    private String communityLink = "";
    private String externalScheduleId = "";
    private String pdfFileName = "";
    private String dppFileUrl = "";
    private boolean fromPdp;
    private boolean demoVideo;
    private boolean handoutAvailable;
    private long classEndTime;
    private String level = "";
    private String tagName = "";
    private String batchId;

    // The server's details of the video shown (VideoResponse), once loaded.
    private VideoResponse.Video video;
    private String playbackUrl = "";
    private long lastPosition;
    private long playStartTime;
    private long watchTime;
    private long totalWatchTime;
    private boolean playing;
    private boolean playbackFailed;
    private int retryCount;
    private boolean rated;
    private boolean ratingShown;
    private boolean shouldFinish;
    private boolean keepScreenOn;
    private boolean autoPlay = true;
    private boolean interactionActive;
    private boolean handoutClicked;
    private boolean pdfDataChecked;
    private boolean permissionPending;

    public ContentItem() {
    }

    public ContentItem(Bundle extras) {
        if (extras == null) {
            return;
        }
        packageId = extras.getInt("packageId");
        syllabusId = extras.getInt("syllabusId");
        videoCourseId = extras.getInt("videoCourseId");
        videoCourseName = text(extras, "videoCourseName");
        videoCourseUrl = text(extras, "videoCourseUrl");
        dashUrl = text(extras, "dashUrl");
        drmEnabled = extras.getBoolean("andDrmEnabled");
        drmProviderId = extras.getInt("drmProviderId");
        licenseUrl = text(extras, "licenseUrl");
        packageTitle = text(extras, "packageTitle");
        packageThumbnail = text(extras, "packageThumbnail");
        expiryDate = extras.getLong("expiryDate");
        duration = extras.getLong("duration");
        facultyName = text(extras, "facultyName");
        facultyId = extras.getInt("facultyId");
        fromLiveClass = extras.getBoolean("isFromLiveClass");
        fromTopicScreen = extras.getBoolean("isFromTopicScreen");
        liveDoubtEnabled = extras.getBoolean("isLiveDoubtEnabled");
        liveNotificationOn = extras.getBoolean("isLiveNotificationOn");
        communityLink = text(extras, "communityLink");
        externalScheduleId = text(extras, "externalScheduleId");
        pdfFileName = text(extras, "pdfFileName");
        dppFileUrl = text(extras, "dppFileUrl");
        fromPdp = extras.getBoolean("fromPdp");
        demoVideo = extras.getBoolean("isDemoVideo");
        handoutAvailable = extras.getBoolean("isHandoutAvailable");
        classEndTime = extras.getLong("classEndTime");
        totalWatchTime = extras.getLong("totalWatchTime");
        level = text(extras, "level");
        tagName = text(extras, "tagName");
        lastPosition = extras.getLong("seekTime");
    }

    private static String text(Bundle extras, String key) {
        String value = extras.getString(key);
        return value == null ? "" : value;
    }

    // The package, course and class.
    public int getPackageId() { return packageId; }
    public int packageId() { return packageId; }
    public int getSyllabusId() { return syllabusId; }
    public int syllabusId() { return syllabusId; }
    public String getSubjectID() { return String.valueOf(syllabusId); }
    public int getVideoCourseId() { return videoCourseId; }
    public int getVideoId() { return videoCourseId; }
    public String getVideoID() { return String.valueOf(videoCourseId); }
    public int getClassId() { return videoCourseId; }
    public int classId() { return videoCourseId; }
    public int getCourseId() { return videoCourseId; }
    public int getRecordedClassId() { return videoCourseId; }
    /** The key a rating and a watch record are kept under: package and class, e.g. "12_345". */
    public String getUrlId() { return packageId + "_" + videoCourseId; }
    public String urlId() { return getUrlId(); }
    public String getTitle() { return videoCourseName; }
    public String title() { return videoCourseName; }
    public String getVideoName() { return videoCourseName; }
    public String getPackageName() { return packageTitle; }
    public String packageName() { return packageTitle; }
    public String getPackageTitle() { return packageTitle; }
    public String getPackageThumbnail() { return packageThumbnail; }
    public String getThumbnailUrl() { return packageThumbnail; }
    public String packageUrl() { return packageThumbnail; }
    public long getExpiryDate() { return expiryDate; }
    public long downloadExpiry() { return expiryDate; }
    public String getFacultyName() { return facultyName; }
    public int getFacultyId() { return facultyId; }
    public int facultyId() { return facultyId; }
    public String getLevel() { return level; }
    public String level() { return level; }
    public String getTagName() { return tagName; }
    public String getBatchId() { return batchId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public String getExternalScheduleId() { return externalScheduleId; }
    public String getCommunityLink() { return communityLink; }
    public String communityLink() { return communityLink; }

    // What kind of video it is.
    public boolean isLiveClass() { return fromLiveClass; }
    public boolean isFromLiveClass() { return fromLiveClass; }
    public boolean isLive() { return fromLiveClass; }
    /** A live class whose end is still ahead is streamed live, not played as a recording. */
    public boolean isLiveStream() { return fromLiveClass && classEndTime > System.currentTimeMillis(); }
    public String getVideoType() { return fromLiveClass ? "OLC" : "VIDEO"; }
    public boolean isFromTopicScreen() { return fromTopicScreen; }
    public boolean isLiveDoubtEnabled() { return liveDoubtEnabled; }
    public boolean isDemoVideo() { return demoVideo; }
    public boolean isFromPdp() { return fromPdp; }
    public long getClassEndTime() { return classEndTime; }
    public boolean isLiveNotificationOn() { return liveNotificationOn; }
    /** The package's reminder flag, as the server was last told. */
    public void setPackageFlag(boolean on) { liveNotificationOn = on; }

    // Where it plays from.
    public String getUrl() { return videoCourseUrl; }
    public String getVideoUrl() { return videoCourseUrl; }
    public String getDashUrl() { return dashUrl; }
    /** With no DASH URL a DRM video plays its plain URL. */
    public boolean useDirectUrl() { return dashUrl.isEmpty(); }
    public boolean isDrmEnabled() { return drmEnabled; }
    public boolean isDrm() { return drmEnabled; }
    public boolean isEncrypted() { return drmEnabled; }
    public int getDrmProvider() { return drmProviderId; }
    public int getDrmProviderIndex() { return drmProviderId; }
    public String getLicenceUrl() { return licenseUrl; }
    public String licenseUrl() { return licenseUrl; }
    public VideoResponse.Video getVideo() { return video; }
    public void setVideo(VideoResponse.Video video) { this.video = video; }
    public String getPlaybackUrl() { return playbackUrl; }
    public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl == null ? "" : playbackUrl; }
    public String mediaUrl() { return playbackUrl; }

    // Handouts: the class's files, comma-joined in pdfFileName, and its practice sheet.
    public List<String> getPdfPaths() {
        List<String> paths = new ArrayList<>();
        for (String path : pdfFileName.split(",")) {
            if (!path.trim().isEmpty()) {
                paths.add(path.trim());
            }
        }
        return paths;
    }
    public List<String> getAttachments() { return getPdfPaths(); }
    public String getPdfName() { return pdfFileName; }
    public String getDppFileUrl() { return dppFileUrl; }
    public boolean isHandoutAvailable() { return handoutAvailable; }
    public boolean isPdfAvailable() { return handoutAvailable || !pdfFileName.isEmpty() || !dppFileUrl.isEmpty(); }
    /** Demo videos and videos opened from a product page offer no download. */
    public boolean isDownloadHidden() { return demoVideo || fromPdp; }
    public boolean isHandoutClicked() { return handoutClicked; }
    public void setHandoutClicked(boolean handoutClicked) { this.handoutClicked = handoutClicked; }
    public boolean isPdfDataChecked() { return pdfDataChecked; }
    public void setPdfDataChecked(boolean pdfDataChecked) { this.pdfDataChecked = pdfDataChecked; }
    public boolean isPermissionPending() { return permissionPending; }
    public void setPermissionPending(boolean permissionPending) { this.permissionPending = permissionPending; }

    // Playback: resume point, watch time and failures.
    public long getDuration() { return duration; }
    public long getVideoDuration() { return duration; }
    public long totalDuration() { return duration; }
    public long getLastPosition() { return lastPosition; }
    public void setLastPosition(long lastPosition) { this.lastPosition = lastPosition; }
    public long getStartPosition() { return lastPosition; }
    public void setStartPosition(long startPosition) { this.lastPosition = startPosition; }
    /** When the current stretch of playing began, 0 while not playing. */
    public long getPlayStartTime() { return playStartTime; }
    public void setPlayStartTime(long playStartTime) { this.playStartTime = playStartTime; }
    public long getSessionStartTime() { return playStartTime; }
    public void setSessionStartTime(long sessionStartTime) { this.playStartTime = sessionStartTime; }
    /** Time watched in this session, scaled by the playback speed. */
    public long getWatchTime() { return watchTime; }
    public void setWatchTime(long watchTime) { this.watchTime = watchTime; }
    public long getWatchDuration() { return watchTime; }
    public void setWatchDuration(long watchDuration) { this.watchTime = watchDuration; }
    public long getSessionWatchTime() { return watchTime; }
    public void setSessionWatchTime(long sessionWatchTime) { this.watchTime = sessionWatchTime; }
    public long watchedDuration() { return watchTime; }
    public long getTotalWatchTime() { return totalWatchTime; }
    public void setTotalWatchTime(long totalWatchTime) { this.totalWatchTime = totalWatchTime; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public boolean shouldShowError() { return playbackFailed; }
    public void setPlaybackFailed(boolean playbackFailed) { this.playbackFailed = playbackFailed; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public boolean isAutoPlay() { return autoPlay; }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public boolean isKeepScreenOn() { return keepScreenOn; }
    public void setKeepScreenOn(boolean keepScreenOn) { this.keepScreenOn = keepScreenOn; }
    public boolean isInteractionActive() { return interactionActive; }
    public void setInteractionActive(boolean interactionActive) { this.interactionActive = interactionActive; }

    // Rating: a demo video is not rated; a class is rated once.
    public boolean isRatingEnabled() { return !demoVideo; }
    public boolean isRated() { return rated; }
    public void setRated(boolean rated) { this.rated = rated; }
    public boolean isRatingSubmitted() { return rated; }
    public boolean isRatingShown() { return ratingShown; }
    public void setRatingShown(boolean ratingShown) { this.ratingShown = ratingShown; }
    public boolean isRatingVisible() { return ratingShown; }
    public boolean getShouldFinish() { return shouldFinish; }
    public void setShouldFinish(boolean shouldFinish) { this.shouldFinish = shouldFinish; }
}
