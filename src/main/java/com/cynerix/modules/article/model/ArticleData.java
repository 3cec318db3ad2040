/*
 * Holds one article as synced data, adding five text fields to what BaseSyncData carries. An
 * instance is built from a database row through the Cursor constructor, from JSON through Gson
 * using the SerializedName keys, or from a Parcel through CREATOR. generateContentValues writes
 * the fields back under the same column names the Cursor constructor reads, so a stored row reads
 * back into the same values. Each path handles the base fields first by calling the superclass.
 */
package com.cynerix.modules.article.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

public class ArticleData extends BaseSyncData {

    @SerializedName("currentStatus")
    private String currentStatus;

    @SerializedName("category")
    private String category;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("description")
    private String description;

    // Sent by the server as "examType", stored locally in the "examId" column
    @SerializedName("examType")
    private String examId;


    public String getExamId() {
        return examId;
    }

    /**
     * The cursor must already sit on a row and hold every column named here, since each is looked
     * up by name; the superclass reads its own columns first.
     */
    public ArticleData(Cursor cursor) {
        super(cursor);
        currentStatus = cursor.getString(cursor.getColumnIndex("currentStatus"));
        category = cursor.getString(cursor.getColumnIndex("category"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        examId = cursor.getString(cursor.getColumnIndex("examId"));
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

    @Override
    public ContentValues generateContentValues() {
        // Starts from the base columns so one insert or update carries the whole record.
        ContentValues values = generateBaseContentValues();
        values.put("currentStatus", currentStatus);
        values.put("category", category);
        values.put("thumbnail", thumbnail);
        values.put("description", description);
        values.put("examId", examId);
        return values;
    }

    @Override
    public String toString() {
        return "ResponsePushPoint{" +
                " currentStatus='" + currentStatus + '\'' +
                ", category='" + category + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", description='" + description + '\'' +
                ", examId='" + examId + '\'' +
                '}' + super.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back in write order, so the superclass's fields go first here and in
        // the Parcel constructor, and the five strings must keep the same order in both.
        super.writeToParcel(dest, flags);
        dest.writeString(currentStatus);
        dest.writeString(category);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(examId);

    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<ArticleData> CREATOR = new Parcelable.Creator<ArticleData>() {
        @Override
        public ArticleData createFromParcel(Parcel source) {
            return new ArticleData(source);
        }

        @Override
        public ArticleData[] newArray(int size) {
            return new ArticleData[size];
        }
    };

    protected ArticleData(Parcel in) {
        super(in);
        currentStatus = in.readString();
        category = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        examId = in.readString();
    }
}
