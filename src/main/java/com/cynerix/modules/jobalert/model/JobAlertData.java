/*
 * Holds one job alert with the fields it adds to the shared sync base: status, category,
 * thumbnail, description and a read flag. An alert can be built from a database cursor, written
 * out as ContentValues, and passed through a Parcel, and each path hands the base fields to the
 * superclass first. The Gson names, content-value keys and cursor columns use the same name for
 * each of the four string fields.
 */
package com.cynerix.modules.jobalert.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

public class JobAlertData extends BaseSyncData {
    @Override
    public ContentValues generateContentValues() {
        // The read flag is not put into these values. It is read only from the "_read" column in
        // the cursor constructor.
        ContentValues contentValues = generateBaseContentValues();
        contentValues.put("currentStatus", currentStatus);
        contentValues.put("category", category);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("description", description);
        return contentValues;
    }

    @SerializedName("currentStatus")
    private String currentStatus;

    @SerializedName("category")
    private String category;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("description")
    private String description;

    private boolean isRead;

    public JobAlertData(Cursor cursor) {
        super(cursor);
        this.currentStatus = cursor.getString(cursor.getColumnIndex("currentStatus"));
        this.category = cursor.getString(cursor.getColumnIndex("category"));
        this.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        this.description = cursor.getString(cursor.getColumnIndex("description"));
        // Every column read here must exist in the cursor, because getColumnIndex returns -1 for a
        // missing one and reading that index fails. Any value other than 1 counts as unread.
        this.isRead = cursor.getInt(cursor.getColumnIndex("_read")) == 1;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() { return description; }

    public boolean isRead() {
        return isRead;
    }
    @Override
    public String toString() {
        return "JobAlertData{ currentStatus='" + currentStatus + '\'' +
                ", category='" + category + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", description='" + description + '\'' +
                '}' + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written after the superclass data in the exact order the Parcel constructor
        // reads them, so a new field must be added at the same place in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.currentStatus);
        dest.writeString(this.category);
        dest.writeString(this.thumbnail);
        dest.writeString(this.description);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
    }

    protected JobAlertData(Parcel in) {
        super(in);
        this.currentStatus = in.readString();
        this.category = in.readString();
        this.thumbnail = in.readString();
        this.description = in.readString();
        // The flag was written as 1 or 0, and any non-zero byte reads as true.
        this.isRead = in.readByte() != 0;
    }

    public static final Parcelable.Creator<JobAlertData> CREATOR = new Parcelable.Creator<JobAlertData>() {
        // createFromParcel and newArray only delegate to these two helpers.
        public JobAlertData parseParcel(Parcel source) {
            return new JobAlertData(source);
        }

        @Override
        public JobAlertData createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public JobAlertData[] createArray(int size) {
            return new JobAlertData[size];
        }

        @Override
        public JobAlertData[] newArray(int size) {
            return createArray(size);
        }
    };

}
