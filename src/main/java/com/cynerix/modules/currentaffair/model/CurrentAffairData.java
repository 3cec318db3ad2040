/*
 * Represents one current-affair record that is built from a database cursor row, written back as
 * ContentValues, and passed between components as a Parcelable. BaseSyncData handles the shared
 * columns and parcel fields, and this class adds its own four text fields after them. isRead and
 * cursorPosition come only from the cursor or a parcel; generateContentValues and toString leave
 * them out.
 */
package com.cynerix.modules.currentaffair.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

public class CurrentAffairData extends BaseSyncData implements CurrentAffairListViewData {
    @SerializedName("currentStatus")
    private String currentStatus;

    @SerializedName("category")
    private String category;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("description")
    private String description;

    /**
     * Read flag from the "_read" column; only the value 1 counts as read, so 0 or 2 both give
     * false.
     */
    private boolean isRead;

    /**
     * Captured once at construction; moving the cursor later does not update it.
     */
    private int cursorPosition;

    public CurrentAffairData(Cursor cursor) {
        // The base constructor reads its columns first; every column name used below must be
        // present in the cursor's projection.
        super(cursor);

        currentStatus = cursor.getString(cursor.getColumnIndex("currentStatus"));
        category = cursor.getString(cursor.getColumnIndex("category"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        int read = cursor.getInt(cursor.getColumnIndex("_read"));
        isRead = (read == 1);
        cursorPosition = cursor.getPosition();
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

    public String getDescription() {
        return description;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public ContentValues generateContentValues() {
        // Starts from the base class values, then adds this class's columns; the read flag and
        // cursor position are not written.
        ContentValues values = generateBaseContentValues();

        values.put("currentStatus", currentStatus);
        values.put("category", category);
        values.put("thumbnail", thumbnail);
        values.put("description", description);

        return values;
    }

    public boolean isDailyCurrentAffair(){
        // The constant comes first in the comparison, so a null category simply gives false.
        return ("DAILY".equals(getCategory()));
    }

    @Override
    public String toString() {
        return "CurrentAffairData{" +
                " currentStatus='" + currentStatus + '\'' +
                ", category='" + category + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: base fields, then the four
        // strings, the read flag as one byte, and the cursor position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.currentStatus);
        dest.writeString(this.category);
        dest.writeString(this.thumbnail);
        dest.writeString(this.description);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cursorPosition);
    }

    protected CurrentAffairData(Parcel in) {
        super(in);
        this.currentStatus = in.readString();
        this.category = in.readString();
        this.thumbnail = in.readString();
        this.description = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written in writeToParcel.
        this.isRead = in.readByte() != 0;
        this.cursorPosition = in.readInt();
    }

    /**
     * Used by the platform to rebuild instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CurrentAffairData> CREATOR = new Parcelable.Creator<CurrentAffairData>() {
        @Override
        public CurrentAffairData createFromParcel(Parcel source) {
            return new CurrentAffairData(source);
        }

        @Override
        public CurrentAffairData[] newArray(int size) {
            return new CurrentAffairData[size];
        }
    };
}
