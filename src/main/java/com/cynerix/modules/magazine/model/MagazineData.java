/*
 * Holds one magazine item received as JSON and stored as a database row. It can be passed between
 * Android components as a Parcelable. A single set of six string fields is filled from three
 * sources: Gson through the SerializedName keys, a Cursor row, or a Parcel. The same fields are
 * written back out through generateContentValues and writeToParcel. The base class reads and
 * writes its own shared fields first in every path, and the subclass fields follow in a fixed
 * order.
 */
package com.cynerix.modules.magazine.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

public class MagazineData extends BaseSyncData {

    @SerializedName("currentStatus")
    private String currentStatus;

    @SerializedName("category")
    private String category;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("description")
    private String description;

    /**
     * The JSON key is "examType", but the value is kept as examId and is stored under the column
     * name "examId".
     */
    @SerializedName("examType")
    private String examId;

    /**
     * Filled from the JSON key "pdf" and stored under the column name "pdfLink".
     */
    @SerializedName("pdf")
    private String pdfLink;

    /**
     * Reads a row whose column names must match the keys that generateContentValues writes. The
     * base class consumes its own columns before this body runs.
     */
    public MagazineData(Cursor c) {
        super(c);
        currentStatus = c.getString(c.getColumnIndex("currentStatus"));
        category = c.getString(c.getColumnIndex("category"));
        thumbnail = c.getString(c.getColumnIndex("thumbnail"));
        description = c.getString(c.getColumnIndex("description"));
        examId = c.getString(c.getColumnIndex("examId"));
        pdfLink = c.getString(c.getColumnIndex("pdfLink"));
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

    public String getPdfLink() {
        return pdfLink;
    }

    public String getExamId() {
        return examId;
    }

    @Override
    public ContentValues generateContentValues() {
        // Starts from the base class values so that one ContentValues holds the shared sync
        // columns and the magazine columns together.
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
        // Lists only four of the subclass fields, then appends the base class text.
        return "MagazineData{" +
                " currentStatus='" + currentStatus + '\'' +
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
        // Field order here must match the reads in the Parcel constructor exactly. The base class
        // writes first, then currentStatus, category, thumbnail, description, examId and pdfLink.
        super.writeToParcel(dest, flags);
        dest.writeString(currentStatus);
        dest.writeString(category);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(examId);
        dest.writeString(pdfLink);
    }

    /**
     * Lets Android rebuild a MagazineData from a Parcel by delegating to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MagazineData> CREATOR = new Parcelable.Creator<MagazineData>() {
        @Override
        public MagazineData createFromParcel(Parcel in) {
            return new MagazineData(in);
        }

        @Override
        public MagazineData[] newArray(int size) {
            return new MagazineData[size];
        }
    };

    /**
     * Reads values in the same order that writeToParcel wrote them. If the order changes on one
     * side only, values land in the wrong fields.
     */
    protected MagazineData(Parcel in) {
        super(in);
        currentStatus = in.readString();
        category = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        examId = in.readString();
        pdfLink = in.readString();
    }
}
