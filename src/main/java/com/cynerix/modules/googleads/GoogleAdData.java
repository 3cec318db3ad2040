/*
 * Holds an ad's identifier and template identifier as a sync item built on BaseSyncData, and can
 * be rebuilt from a Parcel through CREATOR. Its ad key comes from the inherited id, not from adId.
 */
package com.cynerix.modules.googleads;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import sync.SyncableItem;

import com.cynerix.modules.sync.BaseSyncData;

public class GoogleAdData extends BaseSyncData implements SyncableItem {

    private String adId;
    private String adTemplateId;

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public String getAdKey() {
        // Prefixes the inherited id, so an id of 42 gives the key AD-42.
        return "AD-" + getId();
    }

    public String getAdId() {
        return adId;
    }

    public String getAdTemplateId(){
        return adTemplateId;
    }

    public GoogleAdData(String adId, String adTemplateId) {
        this.adId = adId;
        this.adTemplateId = adTemplateId;
    }

    public GoogleAdData(Parcel src) {
        // Reading from the parcel is left entirely to the BaseSyncData constructor.
        super(src);
    }

    public static final Parcelable.Creator<GoogleAdData> CREATOR = new Parcelable.Creator<GoogleAdData>() {

        @Override
        public GoogleAdData createFromParcel(Parcel source) {
            return new GoogleAdData(source);
        }

        @Override
        public GoogleAdData[] newArray(int size) {
            return new GoogleAdData[size];
        }
    };
}
