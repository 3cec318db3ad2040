/*
 * Holds one alert record as it moves between three forms: JSON mapped by Gson field names, a
 * database row read from a Cursor and written as ContentValues, and a Parcel. BaseSyncData handles
 * the shared columns, so the cursor and parcel constructors call super first,
 * generateContentValues starts from generateBaseContentValues, and writeToParcel writes the base
 * part first. The column names read in the cursor constructor must match the keys written in
 * generateContentValues. The boolean showPopup is kept as an integer 1 or 0 in the database and as
 * a byte in the parcel.
 */
package com.cynerix.modules.appalert.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

public class AppAlertData extends BaseSyncData {


    /**
     * Each serialized name matches the field name and also the database column name used below.
     */
    @SerializedName("currentStatus")
    private String currentStatus;

    @SerializedName("category")
    private String category;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("description")
    private String description;

    @SerializedName("showPopup")
    private boolean showPopup;

    @SerializedName("priority")
    private int priority;

    @SerializedName("action")
    private String action;

    @SerializedName("actionTitle")
    private String actionTitle;

    /**
     * Every column read here must be present in the cursor's projection, since getColumnIndex
     * gives -1 for a missing column and the value reads here do not check for that.
     */
    public AppAlertData(Cursor cursor) {
        super(cursor);
        currentStatus = cursor.getString(cursor.getColumnIndex("currentStatus"));
        category = cursor.getString(cursor.getColumnIndex("category"));

        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        action = cursor.getString(cursor.getColumnIndex("action"));
        actionTitle = cursor.getString(cursor.getColumnIndex("actionTitle"));
        priority = cursor.getInt(cursor.getColumnIndex("priority"));
        // Only the stored value 1 reads as true; 0, 2 or any other number reads as false, which
        // matches the 1 or 0 written by generateContentValues.
        showPopup = cursor.getInt(cursor.getColumnIndex("showPopup")) == 1;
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

    public boolean isShowPopup() {
        return showPopup;
    }

    public int getPriority() {
        return priority;
    }

    public String getAction() {
        return action;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    @Override
    public ContentValues generateContentValues() {
        // Starts from the base class's columns so the subclass only adds its own eight.
        ContentValues contentValues = generateBaseContentValues();
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("currentStatus", currentStatus);
        contentValues.put("category", category);
        contentValues.put("description", description);
        contentValues.put("action", action);
        contentValues.put("actionTitle", actionTitle);
        contentValues.put("priority", priority);
        // Written as 1 or 0 so the cursor constructor's equals-one test restores the same value.
        contentValues.put("showPopup", showPopup ? 1 : 0);
        return contentValues;

    }

    @Override
    public String toString() {
        return "AppAlertData{" + "currentStatus='" + currentStatus + '\'' + ", category='" + category + '\'' + ", thumbnail='" + thumbnail + '\'' + ", description='" + description + '\'' + ", showPopup=" + showPopup + ", priority=" + priority + ", action='" + action + '\'' + ", actionTitle='" + actionTitle + '\'' + '}';
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.currentStatus);
        dest.writeString(this.category);
        dest.writeString(this.thumbnail);
        dest.writeString(this.description);
        dest.writeByte(this.showPopup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeString(this.action);
        dest.writeString(this.actionTitle);
    }

    protected AppAlertData(Parcel in) {
        super(in);
        this.currentStatus = in.readString();
        this.category = in.readString();
        this.thumbnail = in.readString();
        this.description = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0, so a true value comes
        // back true.
        this.showPopup = in.readByte() != 0;
        this.priority = in.readInt();
        this.action = in.readString();
        this.actionTitle = in.readString();
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild single objects and typed arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<AppAlertData> CREATOR = new Parcelable.Creator<AppAlertData>() {
        public AppAlertData createFromParcel(Parcel source) {
            return new AppAlertData(source);
        }

        public AppAlertData[] newArray(int size) {
            return new AppAlertData[size];
        }
    };
}
