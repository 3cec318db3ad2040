/*
 * Stored video record that moves between three forms. Gson reads it from the server, the Cursor
 * constructor and generateContentValues map it to and from database rows, and writeToParcel with
 * the Parcel constructor passes it between Android components. Each form first lets BaseSyncData
 * handle the base fields such as id, title and bookmark state. Not every field travels through
 * every form: isRead, isDeleted and cursorPosition are never written as content values, and the
 * transient fields are not parcelled. A change to one mapping must therefore be matched in the
 * others.
 */
package com.cynerix.modules.youtubevideos.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.youtubevideos.player.IYoutubeVideo;
import com.cynerix.utils.Utils;

import com.google.gson.annotations.SerializedName;

/**
 * Class for Youtube Video Data
 * // CAUTION, Careful when change cursor column and contentValue
 */
public class YoutubeVideoData extends BaseSyncData implements IYoutubeVideo {

    @SerializedName("youtubeVideoId")
    private String youtubeVideoId;

    @SerializedName("description")
    private String description;

    @SerializedName("examType")
    private String examType;

    @SerializedName("playlistId")
    private String playlistId;

    @SerializedName("duration")
    private String duration;

    /**
     * JSON text of the thumbnails object, stored as-is in the thumbnailsJson column and parcelled
     * as a string.
     */
    @SerializedName("thumbnails")
    private String thumbnailsJson;

    @SerializedName("tags")
    private String tags;

    @SerializedName("isDeleted")
    private boolean isDeleted;

    /**
     * Holds the parsed thumbnailsJson or whatever setThumbnails was given. It is transient and not
     * parcelled, so a parcelled copy parses the JSON again.
     */
    private transient Thumbnails thumbnails;

    /**
     * True only when the _read column holds 1; generateContentValues does not write this value
     * back.
     */
    private boolean isRead;

    /**
     * Row index the cursor was on when this object was built; stays 0 for objects built by Gson or
     * the no-argument constructor.
     */
    private int cursorPosition;

    @SerializedName("youtubePublishedAt")
    private long youtubePublishedAt;

    /**
     * Set through setTopicData; transient and not parcelled, so it is lost when the object crosses
     * a Parcel.
     */
    private transient TopicData topicData;

    /**
     * Sync flag and time; both are transient and are neither parcelled nor written as content
     * values, so they exist only in this instance.
     */
    private transient boolean synced;

    private transient long syncedAt;

    public YoutubeVideoData() {
    }


    /**
     * Every named column must be in the cursor's projection, because getColumnIndex returns -1 for
     * a missing one. The cursor must already be positioned on the row to copy.
     */
    public YoutubeVideoData(Cursor cursor) {
        super(cursor);
        this.youtubeVideoId = cursor.getString(cursor.getColumnIndex("youtubeVideoId"));
        this.playlistId = cursor.getString(cursor.getColumnIndex("playlistId"));
        this.thumbnailsJson = cursor.getString(cursor.getColumnIndex("thumbnailsJson"));
        this.description = cursor.getString(cursor.getColumnIndex("description"));
        this.duration = cursor.getString(cursor.getColumnIndex("duration"));
        this.tags = cursor.getString(cursor.getColumnIndex("tags"));
        // Two column names differ from their field names: youtubeVideoPublishedAt feeds
        // youtubePublishedAt and examId feeds examType. These are the same keys that
        // generateContentValues writes.
        this.youtubePublishedAt = cursor.getLong(cursor.getColumnIndex("youtubeVideoPublishedAt"));
        this.examType = cursor.getString(cursor.getColumnIndex("examId"));
        this.isRead = cursor.getInt(cursor.getColumnIndex("_read")) == 1;
        this.cursorPosition = cursor.getPosition();
    }

    @Override
    public String getEventType() {
        return null;
    }

    @Override
    public long getPublishedAt() {
        return youtubePublishedAt;
    }

    @Override
    public Thumbnails getThumbnails() {

        // Parses thumbnailsJson on the first call and reuses the result; while the result is null,
        // every call parses again.
        if (thumbnails == null) {
            thumbnails = Utils.fromJson(thumbnailsJson, Thumbnails.class);
        }
        return thumbnails;
    }

    @Override
    public ContentValues generateContentValues() {

        // Starts from the base columns and then adds the video columns, using the names the Cursor
        // constructor reads back. _read, isDeleted and cursorPosition are not included.
        ContentValues contentValues = super.generateBaseContentValues();

        contentValues.put("youtubeVideoId", youtubeVideoId);
        contentValues.put("playlistId", playlistId);
        contentValues.put("thumbnailsJson", thumbnailsJson);
        contentValues.put("description", description);
        contentValues.put("duration", duration);
        contentValues.put("tags", tags);
        contentValues.put("youtubeVideoPublishedAt", youtubePublishedAt);
        contentValues.put("examId", examType);

        return contentValues;
    }


    @Override
    public String getDescription() {
        return description;
    }

    /** The video's id on YouTube. */
    public String getVideoId() {
        return youtubeVideoId;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    /**
     * Replaces only the cached object. thumbnailsJson is unchanged, so the database row and any
     * parcel still carry the old JSON.
     */
    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override

    public String toString() {
        return "CurrentAffairData{" +
                "youtubeVideoId='" + youtubeVideoId + '\'' +
                ", description='" + description + '\'' +
                ", examType='" + examType + '\'' +
                ", playlistId='" + playlistId + '\'' +
                ", duration='" + duration + '\'' +
                ", thumbnailsJson='" + thumbnailsJson + '\'' +
                ", tags='" + tags + '\'' +
                ", isDeleted=" + isDeleted +
                ", isRead=" + isRead +
                ", cursorPosition=" + cursorPosition +
                '}';
    }

    public void setYoutubePublishedAt(long youtubePublishedAt) {
        this.youtubePublishedAt = youtubePublishedAt;
    }

    @Override
    public boolean isBookmarked() {
        // Bookmark state lives in BaseSyncData; this method and setBookmark adapt its method names
        // to IYoutubeVideo.
        return isBookMarked();
    }

    @Override
    public void setBookmark(boolean bookmark) {
        setBookMarked(bookmark);
    }

    @Override
    public void setTopicData(TopicData topicData) {
        this.topicData = topicData;
    }

    @Override
    public TopicData getTopicData() {
        return topicData;
    }

    /**
     * id, title, createdAt and isPublished are inherited fields; these setters write them
     * directly.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPublished(boolean published) {
        this.isPublished = published;
    }

    /** Whether this video's state has been synced with the server, and when (0: not yet). */
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setSyncedAt(long syncedAt) {
        this.syncedAt = syncedAt;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is a contract: the base fields go first, then each field below in the same
        // order the Parcel constructor reads them. Booleans travel as one byte each.
        super.writeToParcel(dest, flags);
        dest.writeString(this.youtubeVideoId);
        dest.writeString(this.description);
        dest.writeString(this.examType);
        dest.writeString(this.playlistId);
        dest.writeString(this.duration);
        dest.writeString(this.thumbnailsJson);
        dest.writeString(this.tags);
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cursorPosition);
        dest.writeLong(this.youtubePublishedAt);
    }

    /**
     * Must read in exactly the order writeToParcel writes, after super(in) has consumed the base
     * fields; any mismatch shifts every later value.
     */
    protected YoutubeVideoData(Parcel in) {
        super(in);
        this.youtubeVideoId = in.readString();
        this.description = in.readString();
        this.examType = in.readString();
        this.playlistId = in.readString();
        this.duration = in.readString();
        this.thumbnailsJson = in.readString();
        this.tags = in.readString();
        this.isDeleted = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.cursorPosition = in.readInt();
        this.youtubePublishedAt = in.readLong();
    }

    /**
     * Android rebuilds instances through this static field; a subclass declares its own so that
     * objects read back keep the subclass type.
     */
    public static final Parcelable.Creator<YoutubeVideoData> CREATOR = new Parcelable.Creator<YoutubeVideoData>() {
        @Override
        public YoutubeVideoData createFromParcel(Parcel source) {
            return new YoutubeVideoData(source);
        }

        @Override
        public YoutubeVideoData[] newArray(int size) {
            return new YoutubeVideoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /** The video's state as the widgets ask it (getEventType: a stored video has none). */
    public String getStatus() {
        return getEventType();
    }
}
