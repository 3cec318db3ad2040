package com.cynerix.modules.nativestore.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An exam (type) of the store: a tab of the store home and an "exams covered" entry of a product.
 */
public class StoreTabData implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public StoreTabData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected StoreTabData(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreTabData> CREATOR = new Creator<StoreTabData>() {
        @Override
        public StoreTabData createFromParcel(Parcel in) {
            return new StoreTabData(in);
        }

        @Override
        public StoreTabData[] newArray(int size) {
            return new StoreTabData[size];
        }
    };
}
