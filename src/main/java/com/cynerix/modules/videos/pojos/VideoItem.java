package com.cynerix.modules.videos.pojos;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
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

    /** Its index among the course's subjects (the categories of the package detail). */
    @SerializedName("position")
    private int position;

    @SerializedName("slug")
    private String slug;

    @SerializedName("subjectId")
    private String subjectId;

    @SerializedName("subjectSlug")
    private String subjectSlug;

    @SerializedName("subject")
    private String subject;

    /** A course video (its licence is the subject's), as opposed to a single one. */
    @SerializedName("course")
    private boolean course;

    /** Set while its licence matched one of the stored licences. */
    private transient boolean matched;

    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("topic")
    private String topic;

    @SerializedName("category")
    private String category;

    @SerializedName("chapterName")
    private String chapterName;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("referenceId")
    private String referenceId;

    /** Who hosts the stream or the live class ("Impartus", "AddaLive", ...). */
    @SerializedName("provider")
    private String provider;

    @SerializedName("facultyId")
    private String facultyId;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("batchId")
    private String batchId;

    @SerializedName("realTimeEnabled")
    private boolean realTimeEnabled;

    @SerializedName("autoPlay")
    private boolean autoPlay;

    @SerializedName("sessionType")
    private int sessionType;

    @SerializedName("sourceType")
    private int sourceType;

    @SerializedName("selfHosted")
    private boolean selfHosted;

    @SerializedName("streamKey")
    private String streamKey;

    @SerializedName("recordingUrl")
    private String recordingUrl;

    @SerializedName("packageUrl")
    private String packageUrl;

    @SerializedName("pdfUrl")
    private String pdfUrl;

    @SerializedName("pdfFile")
    private String pdfFile;

    @SerializedName("pdfKey")
    private String pdfKey;

    @SerializedName("ebookUrl")
    private String ebookUrl;

    @SerializedName("notesUrl")
    private String notesUrl;

    /** "1" once the user accepted the e-book policy, "0" before. */
    @SerializedName("policyAccepted")
    private String policyAccepted = "0";

    @SerializedName("showCw")
    private String showCw = "0";

    @SerializedName("attachments")
    private ArrayList<Attachment> attachments;

    @SerializedName("bookmarks")
    private ArrayList<Bookmark> bookmarks;

    @SerializedName("tags")
    private List<VideoTag> tags = new ArrayList<>();

    @SerializedName("doubts")
    private List<String> doubts;

    @SerializedName("licenseSource")
    private String licenseSource;

    @SerializedName("licenseToken")
    private String licenseToken;

    /** The licence the server last gave for it. */
    @SerializedName("drmLicense")
    private String drmLicense;

    /** Base64 of the offline licence's key set id, once one was fetched. */
    @SerializedName("keySetId")
    private String keySetId;

    /** The address a download of it is made from. */
    @SerializedName("downloadUrl")
    private String downloadUrl;

    /** The address the player plays, once chosen. */
    private transient String playUrl;

    @SerializedName("downloadId")
    private int downloadId;

    @SerializedName("downloadedAt")
    private long downloadedAt;

    @SerializedName("downloadExpired")
    private boolean downloadExpired;

    @SerializedName("watchedFlag")
    private int watchedFlag;

    @SerializedName("likeStatus")
    private int likeStatus;

    @SerializedName("userRating")
    private String userRating;

    /** The certificate group it counts toward. */
    @SerializedName("groupId")
    private String groupId;

    @SerializedName("webinarKey")
    private String webinarKey;

    /** A row that heads a group in a list rather than a video. */
    private transient boolean header;

    public VideoItem() {
    }

    /** A titled row of a list: a group's heading (header) or an action row such as "ask a doubt". */
    public VideoItem(String title, boolean header) {
        this.title = title;
        this.header = header;
    }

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

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getSlug() {
        return slug;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectSlug() {
        return subjectSlug;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isCourse() {
        return course;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic() {
        return topic;
    }

    public String getCategory() {
        return category;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCourseName() {
        return courseName;
    }

    /** Bound to a course (played within it), not a single video. */
    public boolean isCourseBound() {
        return courseId != null && !courseId.isEmpty();
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isAddaLive() {
        return "AddaLive".equals(provider);
    }

    public String getFacultyId() {
        return facultyId;
    }

    /** The name of the faculty of that id among its faculties, or null. */
    public String getFacultyName(String id) {
        if (faculties == null || id == null) return null;
        for (Faculty faculty : faculties) {
            if (faculty.getId() != null && id.equals(String.valueOf(faculty.getId()))) return faculty.getName();
        }
        return null;
    }

    /** The names of the given faculties, comma-separated. */
    public String getFacultyNames(List<Faculty> list) {
        if (list == null || list.isEmpty()) return null;
        StringBuilder names = new StringBuilder();
        for (Faculty faculty : list) {
            if (faculty.getName() == null || faculty.getName().isEmpty()) continue;
            if (names.length() > 0) names.append(", ");
            names.append(faculty.getName());
        }
        return names.toString();
    }

    /** The session its polls and notes belong to: the live class, else the video. */
    public String getSessionId() {
        return scheduleId != null && !scheduleId.isEmpty() ? scheduleId : videoId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBatchId() {
        return batchId;
    }

    public boolean isRealTimeEnabled() {
        return realTimeEnabled;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isSelfHosted() {
        return selfHosted;
    }

    /** It has its own stream address, played as it is. */
    public boolean hasDirectUrl() {
        return videoUrl != null && !videoUrl.isEmpty();
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public boolean isPackaged() {
        return packageUrl != null && !packageUrl.isEmpty();
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public boolean hasPdf() {
        return pdfFile != null && !pdfFile.isEmpty();
    }

    public boolean isPdfAvailable() {
        return hasPdf() || (pdfUrl != null && !pdfUrl.isEmpty());
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPdfFile() {
        return pdfFile;
    }

    public String getPdfKey() {
        return pdfKey;
    }

    public String getEbookUrl() {
        return ebookUrl;
    }

    public String getNotesUrl() {
        return notesUrl;
    }

    public String getPolicyAccepted() {
        return policyAccepted;
    }

    public void setPolicyAccepted(String policyAccepted) {
        this.policyAccepted = policyAccepted;
    }

    public String getShowCw() {
        return showCw;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public boolean hasAttachment() {
        return attachments != null && !attachments.isEmpty();
    }

    /** Its first attachment, or null. */
    public Attachment getAttachment() {
        return hasAttachment() ? attachments.get(0) : null;
    }

    public ArrayList<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public List<String> getDoubts() {
        return doubts;
    }

    public String getLicenseSource() {
        return licenseSource;
    }

    public String getLicenseToken() {
        return licenseToken;
    }

    public String getDrmLicense() {
        return drmLicense;
    }

    public void setDrmLicense(String drmLicense) {
        this.drmLicense = drmLicense;
    }

    public String getKeySetId() {
        return keySetId;
    }

    public void setKeySetId(String keySetId) {
        this.keySetId = keySetId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The address a download of it is stored under: its download address, else its stream. */
    public String getDownloadUri() {
        return downloadUrl != null ? downloadUrl : videoUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadedAt(long downloadedAt) {
        this.downloadedAt = downloadedAt;
    }

    public boolean isDownloadExpired() {
        return downloadExpired;
    }

    public void setWatchedFlag(int watchedFlag) {
        this.watchedFlag = watchedFlag;
    }

    /** Watched in part (some watch time kept) though not completed. */
    public boolean isAttempted() {
        return watchTime > 0;
    }

    public void setPlayState(int state) {
        this.state = state;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    /** The content id as a number. */
    public void setNumericContentId(int contentId) {
        this.contentId = String.valueOf(contentId);
    }

    /** The video id as a number (0 when it is not one). */
    public int getNumericId() {
        try {
            return videoId == null ? 0 : Integer.parseInt(videoId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getWebinarKey() {
        return webinarKey;
    }

    public boolean isHeader() {
        return header;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** Whether the class takes doubts, and where: a form or a chat channel. */
    @SerializedName("doubtEnabled")
    private boolean doubtEnabled;

    @SerializedName("doubtForm")
    private String doubtForm;

    @SerializedName("doubtChannel")
    private String doubtChannel;

    /** A section row's videos, and the section's id. */
    @SerializedName("videos")
    private List<VideoItem> videos;

    @SerializedName("sectionId")
    private String sectionId;

    /** The video's place among the certificate's items and the rating it was given there. */
    private transient int certificateOrder;

    private transient int certificateRating;

    public boolean isDoubtEnabled() {
        return doubtEnabled;
    }

    public String getDoubtForm() {
        return doubtForm;
    }

    public String getDoubtChannel() {
        return doubtChannel;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public String getSectionId() {
        return sectionId;
    }

    public int getCertificateOrder() {
        return certificateOrder;
    }

    public void setCertificateOrder(int certificateOrder) {
        this.certificateOrder = certificateOrder;
    }

    public int getCertificateRating() {
        return certificateRating;
    }

    public void setCertificateRating(int certificateRating) {
        this.certificateRating = certificateRating;
    }

    // Set when the Flutter "my content" page starts a download (MyContentHelper.startDownloadFromNative).

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setDrmProvider(int drmProvider) {
        this.drmProvider = drmProvider;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setFaculties(List<Faculty> faculties) {
        this.faculties = faculties;
    }

    /** The name of its file on the server, which a chapter's video is matched by. */
    @SerializedName("fileName")
    private String fileName;

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSubjectName() {
        return subject;
    }

    /** Its place in its chapter. */
    public int getIndex() {
        return position;
    }

    public void setBookmarks(ArrayList<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /** The video's id on the server as a number (0 when it has none). */
    public int getServerId() {
        return getNumericId();
    }

    public void setServerId(int serverId) {
        this.videoId = String.valueOf(serverId);
    }

    /** The address its download is kept under on the device. */
    public String getUri() {
        return getDownloadUri();
    }

    public String getLocalPath() {
        return getDownloadUri();
    }

    public boolean isDrm() {
        return isDrmProtected();
    }

    /** Base64 of the key set id of its offline licence. */
    public String getLicenseKey() {
        return keySetId;
    }

    /** Its state as the video rows keep it (download_status). */
    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        state = status;
    }

    /** When the server last changed its status (ms). */
    @SerializedName("lastModified")
    private long lastModified;

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
