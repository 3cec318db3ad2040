/*
 * Models one trending search key with its hit count and a list of inner keys that carry their own
 * counts, all mapped from JSON by Gson. writeToParcel writes key and then keyCount, and the Parcel
 * constructor reads them back in that same order.
 */
package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TrendingData implements Parcelable {

    @SerializedName("key")
    private String key;

    @SerializedName("keyCount")
    private int keyCount;

    /**
     * Gson builds the TrendingKeyEntry elements of this list from the JSON array under the key
     * innerKey.
     */
    @SerializedName("innerKey")
    private ArrayList<TrendingKeyEntry> innerKeys;

    protected TrendingData(Parcel in) {
        key = in.readString();
        keyCount = in.readInt();
    }

    public static final Creator<TrendingData> CREATOR = new Creator<TrendingData>() {
        @Override
        public TrendingData createFromParcel(Parcel in) {
            return new TrendingData(in);
        }

        @Override
        public TrendingData[] newArray(int size) {
            return new TrendingData[size];
        }
    };

    public ArrayList<TrendingKeyEntry> getInnerKeys() {
        return innerKeys;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(keyCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * As a non-static inner class, each entry holds a reference to an enclosing TrendingData
     * instance; it does not implement Parcelable.
     */
    public class TrendingKeyEntry {

        @SerializedName("innerKey")
        private String innerKey;

        @SerializedName("innerCount")
        private int innerCount;

        public String getInnerKey() {
            return innerKey;
        }
    }
}
