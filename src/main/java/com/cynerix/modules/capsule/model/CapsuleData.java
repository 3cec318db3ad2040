/*
 * Carries one capsule record in three forms: read from a database Cursor row, written back as
 * ContentValues, and passed between components as a Parcelable, while Gson fills the same fields
 * from JSON by their SerializedName keys. In each path BaseSyncData handles its shared columns or
 * parcel fields first, and these six strings follow.
 */
package com.cynerix.modules.capsule.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

/**
 * dataClass: CapsuleData
 * For: Object representing CapsuleData.
 */
public class CapsuleData extends BaseSyncData {

    @SerializedName("currentStatus")
    private String currentStatus;
    @SerializedName("category")
    private String category;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("description")
    private String description;

    /**
     * The JSON key is "examType", but the field and the database column are examId.
     */
    @SerializedName("examType")
    private String examId;

    @SerializedName("pdf")
    private String pdfLink;

    /**
     * Reads each column by name, so the cursor must include currentStatus, category, thumbnail,
     * description, examId and pdfLink, the same names generateContentValues writes.
     */
    public CapsuleData(Cursor cursor) {
        super(cursor);
        currentStatus = cursor.getString(cursor.getColumnIndex("currentStatus"));
        category = cursor.getString(cursor.getColumnIndex("category"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        examId = cursor.getString(cursor.getColumnIndex("examId"));
        pdfLink = cursor.getString(cursor.getColumnIndex("pdfLink"));
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getExamId() {
        return examId;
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

    /**
     * Starts from the base values so a row written from this can be read back by the Cursor
     * constructor.
     */
    @Override
    public ContentValues generateContentValues() {
        ContentValues values = generateBaseContentValues();
        values.put("currentStatus", currentStatus);
        values.put("category", category);
        values.put("thumbnail", thumbnail);
        values.put("description", description);
        values.put("examId", examId);
        values.put("pdfLink", pdfLink);
        return values;
    }

    @Override
    public String toString() {
        return "CapsuleData{" +
                ", currentStatus='" + currentStatus + '\'' +
                ", category='" + category + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", description='" + description + '\'' +
                '}' + super.toString();
    }


    /**
     * The parcel holds no file descriptors, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first; the Parcel constructor reads them back in the same
        // order, so the six strings after it must keep this sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.currentStatus);
        dest.writeString(this.category);
        dest.writeString(this.thumbnail);
        dest.writeString(this.description);
        dest.writeString(this.examId);
        dest.writeString(this.pdfLink);
    }

    /**
     * Used by CREATOR; reads in exactly the order writeToParcel wrote, base fields first.
     */
    protected CapsuleData(Parcel in) {
        super(in);
        this.currentStatus = in.readString();
        this.category = in.readString();
        this.thumbnail = in.readString();
        this.description = in.readString();
        this.examId = in.readString();
        this.pdfLink = in.readString();
    }

    public static final Parcelable.Creator<CapsuleData> CREATOR = new Parcelable.Creator<CapsuleData>() {
        @Override
        public CapsuleData createFromParcel(Parcel source) {
            return new CapsuleData(source);
        }

        @Override
        public CapsuleData[] newArray(int size) {
            return new CapsuleData[size];
        }
    };
}
