/*
 * Holds a banner's name and description text from JSON and passes them between components as a
 * Parcel, writing and reading name before desc.
 */
package com.cynerix.modules.nativestore.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class BannerItem implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name;


    @Expose
    @SerializedName("desc")
    private String desc;


    protected BannerItem(Parcel in) {
        name = in.readString();
        desc = in.readString();
    }

    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel in) {
            return new BannerItem(in);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
    }
}
