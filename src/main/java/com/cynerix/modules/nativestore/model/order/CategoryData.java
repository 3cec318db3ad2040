package com.cynerix.modules.nativestore.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category a product is sold under, with the app link (nativeLink) that shares or opens it.
 */
public class CategoryData implements Parcelable {

    @SerializedName("category")
    private String category;

    @SerializedName("nativeLink")
    private String nativeLink;

    protected CategoryData(Parcel in) {
        category = in.readString();
        nativeLink = in.readString();
    }

    public String getCategory() {
        return category;
    }

    public String getNativeLink() {
        return nativeLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(nativeLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel in) {
            return new CategoryData(in);
        }

        @Override
        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };
}
