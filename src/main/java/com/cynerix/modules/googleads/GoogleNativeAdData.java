/*
 * Declares a sync item for a native ad that is built only from a Parcel, through CREATOR and
 * BaseSyncData. It keys itself as AD- followed by its inherited id, the same key format that
 * GoogleAdData uses.
 */
package com.cynerix.modules.googleads;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import sync.SyncableItem;

import com.cynerix.modules.sync.BaseSyncData;

public class GoogleNativeAdData extends BaseSyncData implements SyncableItem {

    private String adId;
    private String adTemplateId;

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public String getAdKey() {
        // An id of 7 yields AD-7, so the key alone does not tell this type apart from
        // GoogleAdData.
        return "AD-" + getId();
    }


    public GoogleNativeAdData(Parcel src) {
        super(src);
    }

    public static final Parcelable.Creator<GoogleNativeAdData> CREATOR = new Parcelable.Creator<GoogleNativeAdData>() {

        @Override
        public GoogleNativeAdData createFromParcel(Parcel source) {
            return new GoogleNativeAdData(source);
        }

        @Override
        public GoogleNativeAdData[] newArray(int size) {
            return new GoogleNativeAdData[size];
        }
    };
}
