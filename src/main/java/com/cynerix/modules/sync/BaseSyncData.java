/*
 * Provides the shared fields and persistence for synced content items. An item can be filled from
 * Gson JSON, from a database cursor row, or from a Parcel. Subclasses supply their own columns
 * through generateContentValues, on top of the base columns from generateBaseContentValues;
 * toContentValues then adds the bookmark column. Equality and hashing use only the id.
 */
package com.cynerix.modules.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;

public abstract class BaseSyncData implements Parcelable, Serializable {
    @SerializedName("id")
    protected String id;

    @SerializedName("title")
    protected String title;

    @SerializedName("createdAt")
    protected long createdAt;

    @SerializedName("updatedAt")
    protected long updatedAt;

    @SerializedName("published")
    protected boolean isPublished;

    @SerializedName("contentLink")
    private String contentLink;

    @SerializedName("languageid")
    private String languageId;

    /**
     * Only JSON and parcels fill this field; the cursor constructor and the content values never
     * touch it.
     */
    @SerializedName("exl")
    private HashSet<String> exams;

    private boolean isBookMarked;

    /** The like/comment topic of the item when the feed carries it (only the feed's JSON names it). */
    @SerializedName("topicId")
    private String topicId;

    /** The like/comment state the feed shows for the item; kept by the feed, not stored with the item. */
    private transient com.cynerix.modules.timeline.model.TopicData topicData;

    public BaseSyncData() {

    }

    public BaseSyncData(Cursor cursor) {
        // Uses the same column names that generateBaseContentValues writes, so a stored row reads
        // back into the same fields. A nonzero favourite, which is the stored bookmark time, means
        // bookmarked. Exams and topic fields stay null here.
        this(cursor.getString(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("_title")),
                cursor.getLong(cursor.getColumnIndex("_createdAt")),
                cursor.getLong(cursor.getColumnIndex("_updatedAt")),
                cursor.getInt(cursor.getColumnIndex("_published")) == 1,
                cursor.getString(cursor.getColumnIndex("htmlLink")),
                cursor.getInt(cursor.getColumnIndex("favourite")) != 0,
                cursor.getString(cursor.getColumnIndex("languageid")));
    }

    public BaseSyncData(String id, String title, long createdAt, long updatedAt, boolean isPublished, String contentLink, boolean isBookMarked, String languageId) {
        this.id = id;
        this.title = title;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.isPublished = isPublished;
        this.contentLink = contentLink;
        this.isBookMarked = isBookMarked;
        this.languageId = languageId;
    }

    /**
     * Returns an anonymous subclass carrying only an id. Because equals and hashCode look only at
     * the id, it matches any item that has the same id.
     */
    public static BaseSyncData getNewInstance(final String newId) {
        BaseSyncData data = new BaseSyncData() {
            @Override
            public ContentValues generateContentValues() {
                return null;
            }
        };
        data.id = newId;
        return data;
    }

    public HashSet<String> getExams() {
        return exams;
    }

    public String getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public String getContentLink() {
        return contentLink;
    }

    public boolean isBookMarked() {
        return isBookMarked;
    }

    public void setBookMarked(boolean bookMarked) {
        isBookMarked = bookMarked;
    }

    /** The item's category; the kinds that have one (articles, news, alerts, capsules, magazines) give it. */
    public String getCategory() {
        return null;
    }

    public String getTopicId() {
        return topicId;
    }

    public com.cynerix.modules.timeline.model.TopicData getTopicData() {
        return topicData;
    }

    public void setTopicData(com.cynerix.modules.timeline.model.TopicData topicData) {
        this.topicData = topicData;
    }

    /** Whether the feed can show the item: it has an id and a title and is published. */
    public boolean isValid() {
        return id != null && !id.isEmpty() && title != null && !title.isEmpty() && isPublished;
    }

    /** The item's time as the feed shows it: its last update, else its creation. */
    public long getTimestamp() {
        return updatedAt != 0 ? updatedAt : createdAt;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setExams(HashSet<String> exams) {
        this.exams = exams;
    }

    public abstract ContentValues generateContentValues();

    /** generateContentValues plus the bookmark flag: favourite is the bookmark time, 0 when not bookmarked. */
    public ContentValues toContentValues() {
        // The subclass values come first and favourite is added on top, so a subclass cannot
        // override the bookmark column.
        ContentValues contentValues = generateContentValues();
        // Every save of a bookmarked item writes the current time, so re-saving refreshes the
        // bookmark time.
        contentValues.put("favourite", isBookMarked() ? System.currentTimeMillis() : 0L);
        return contentValues;
    }

    /**
     * Leaves out favourite, which toContentValues adds, and exams, which are never stored.
     */
    protected ContentValues generateBaseContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", getId());
        contentValues.put("_createdAt", getCreatedAt());
        contentValues.put("_updatedAt", getUpdatedAt());
        contentValues.put("_title", getTitle());
        contentValues.put("_published", isPublished() ? 1 : 0);
        contentValues.put("htmlLink", getContentLink());
        contentValues.put("languageid", getLanguageId());
        return contentValues;
    }

    @Override
    public boolean equals(Object o) {
        // An item with a null id equals nothing, itself included. Otherwise any BaseSyncData of
        // any subclass with the same id is equal.
        if (id == null || o == null || !(o instanceof BaseSyncData)) {
            return false;
        }
        BaseSyncData data = (BaseSyncData) o;
        return super.equals(o) || id.equals(data.getId());
    }

    @Override
    public int hashCode() {
        // For non-null ids this follows equals; items without an id fall back to identity hashing.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        return "BaseSyncData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", isPublished=" + isPublished +
                ", contentLink='" + contentLink + '\'' +
                ", isBookMarked=" + isBookMarked +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeByte(this.isPublished ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentLink);
        dest.writeString(this.languageId);
        dest.writeSerializable(this.exams);
        dest.writeByte(this.isBookMarked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected BaseSyncData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.isPublished = in.readByte() != 0;
        this.contentLink = in.readString();
        this.languageId = in.readString();
        this.exams = (HashSet<String>) in.readSerializable();
        this.isBookMarked = in.readByte() != 0;
    }
}
