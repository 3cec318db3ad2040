package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A teacher of a product, shown in the product page's teachers section. */
public class FacultiesData implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("facultyName")
    private String facultyName;

    public FacultiesData() {
    }

    protected FacultiesData(Parcel in) {
        id = in.readInt();
        facultyName = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getFacultyName() {
        return facultyName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(facultyName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FacultiesData> CREATOR = new Creator<FacultiesData>() {
        @Override
        public FacultiesData createFromParcel(Parcel in) {
            return new FacultiesData(in);
        }

        @Override
        public FacultiesData[] newArray(int size) {
            return new FacultiesData[size];
        }
    };
}
