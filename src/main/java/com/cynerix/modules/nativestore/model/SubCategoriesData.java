/*
 * Describes one store subcategory as parsed from JSON (two ids, an item count, a label, a
 * thumbnail and a duration value) and makes it Parcelable. The read and write order is int, int,
 * long, String, String, float, and both sides must change together.
 */
package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubCategoriesData implements Parcelable {

    @SerializedName("id")
    private int subCategoryId;

    @SerializedName("categoryId")
    private int categoryId;

    /**
     * Kept as a long, so it is parcelled with writeLong and readLong; switching only one side to
     * an int call would shift every later field.
     */
    @SerializedName("count")
    private long count;

    @SerializedName("category")
    private String category;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Filled from the JSON key vduration, and left at 0 when that key is absent.
     */
    @SerializedName("vduration")
    private float duration;



    protected SubCategoriesData(Parcel in) {
        subCategoryId = in.readInt();
        categoryId = in.readInt();
        count = in.readLong();
        category = in.readString();
        thumbnail = in.readString();
        duration = in.readFloat();
    }

    public static final Creator<SubCategoriesData> CREATOR = new Creator<SubCategoriesData>() {
        @Override
        public SubCategoriesData createFromParcel(Parcel in) {
            return new SubCategoriesData(in);
        }

        @Override
        public SubCategoriesData[] newArray(int size) {
            return new SubCategoriesData[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public long getCount() {
        return count;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subCategoryId);
        dest.writeInt(categoryId);
        dest.writeLong(count);
        dest.writeString(category);
        dest.writeString(thumbnail);
        dest.writeFloat(duration);
    }
}
