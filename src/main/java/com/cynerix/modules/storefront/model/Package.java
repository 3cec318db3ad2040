package com.cynerix.modules.storefront.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

/**
 * A purchased test-series package, stored in t_package (_id, _title, _createdAt, _updatedAt,
 * _published, thumbnail).
 */
public class Package extends BaseSyncData {

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Reads the t_package columns only; that table has no htmlLink, favourite or languageid.
     */
    public Package(Cursor cursor) {
        super(cursor.getString(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("_title")),
                cursor.getLong(cursor.getColumnIndex("_createdAt")),
                cursor.getLong(cursor.getColumnIndex("_updatedAt")),
                cursor.getInt(cursor.getColumnIndex("_published")) == 1,
                null, false, null);
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** The package it was bought in, from the server (not kept in t_package). */
    @SerializedName("parentId")
    private String parentId;

    @SerializedName("parentName")
    private String parentName;

    @SerializedName("expired")
    private boolean expiry;

    /** When it expires (ms); 0 for never. */
    @SerializedName("expiryTime")
    private long expiryTime;

    @SerializedName("trackingCategory")
    private String trackingCategory;

    @SerializedName("trackingSubCategory")
    private String trackingSubCategory;

    @SerializedName("trackingTag")
    private String trackingTag;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /** Whether it has expired. */
    public boolean getExpiry() {
        return expiry;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getTrackingCategory() {
        return trackingCategory;
    }

    public String getTrackingSubCategory() {
        return trackingSubCategory;
    }

    public String getTrackingTag() {
        return trackingTag;
    }

    @Override
    public ContentValues generateContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", getId());
        values.put("_title", getTitle());
        values.put("_createdAt", getCreatedAt());
        values.put("_updatedAt", getUpdatedAt());
        values.put("_published", isPublished() ? 1 : 0);
        values.put("thumbnail", thumbnail);
        return values;
    }

    /** The row of t_package, which keeps no bookmark flag. */
    @Override
    public ContentValues toContentValues() {
        return generateContentValues();
    }

    @Override
    public String toString() {
        return "Package{thumbnail='" + thumbnail + '\'' + '}' + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnail);
    }

    protected Package(Parcel in) {
        super(in);
        thumbnail = in.readString();
    }

    public static final Parcelable.Creator<Package> CREATOR = new Parcelable.Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel source) {
            return new Package(source);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };
}
