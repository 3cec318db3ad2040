/*
 * Describes one store home category with two ids, an item count, a course name, a thumbnail and a
 * category label, filled by Gson and passed between Android components as a Parcel. Values are
 * written and read in a fixed order of three ints followed by three strings. A new field has to be
 * added at the same position in both writeToParcel and the Parcel constructor, or every later
 * value is read into the wrong field.
 */
package com.cynerix.modules.nativestore.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreCategoryData implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("categoryId")
    private int categoryId;

    /**
     * Kept as an int here, whereas SubCategoriesData stores its count as a long.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("course")
    private String course;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("category")
    private String category;


    protected StoreCategoryData(Parcel in) {
        id = in.readInt();
        categoryId = in.readInt();
        count = in.readInt();
        course = in.readString();
        thumbnail = in.readString();
        category = in.readString();
    }

    public static final Creator<StoreCategoryData> CREATOR = new Creator<StoreCategoryData>() {
        @Override
        public StoreCategoryData createFromParcel(Parcel in) {
            return new StoreCategoryData(in);
        }

        @Override
        public StoreCategoryData[] newArray(int size) {
            return new StoreCategoryData[size];
        }
    };

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeInt(count);
        dest.writeString(course);
        dest.writeString(thumbnail);
        dest.writeString(category);
    }
}
