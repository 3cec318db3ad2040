/*
 * A synced ad item that adds an ad id and a template id to BaseSyncData's fields. Gson fills it
 * from JSON, and it travels as a Parcel.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;

public class AdsData extends BaseSyncData {

    /**
     * Android reads this static field to rebuild an AdsData from a Parcel.
     */
    public static final Parcelable.Creator<AdsData> CREATOR = new Parcelable.Creator<AdsData>() {
        @Override
        public AdsData createFromParcel(Parcel source) {
            return new AdsData(source);
        }

        @Override
        public AdsData[] newArray(int size) {
            return new AdsData[size];
        }
    };
    @SerializedName(value = "adId")
    private String adId;
    @SerializedName(value = "templateId")
    private String templateId;

    /**
     * Reads the base fields first, then adId, then templateId, the same order writeToParcel writes
     * them.
     */
    protected AdsData(Parcel in) {
        super(in);
        this.adId = in.readString();
        this.templateId = in.readString();
    }

    @Override
    public ContentValues generateContentValues() {
        // Returns null, so an ad gives no column values to store.
        return null;
    }

    public String getDisplayId() {
        // Puts "AR-" before the base id, so id 42 gives "AR-42".
        return "AR-" + getId();
    }

    public String getAdId() {
        return adId;
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.adId);
        dest.writeString(this.templateId);
    }
}
