/*
 * Article entry for the sync layer: BaseSyncData holds the fields and parcel format, while this
 * class adds the "AR-" sync key and the Parcelable CREATOR, which rebuilds instances through the
 * private parcel constructor.
 */
package com.cynerix.modules.article.model;

import android.content.ContentValues;
import android.os.Parcel;

import storage.SyncableItem;

import com.cynerix.modules.sync.BaseSyncData;

public class ArticleLoaderData extends BaseSyncData implements SyncableItem {
    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getSyncKey() {
        // The key is the id with an "AR-" prefix, e.g. id "42" gives "AR-42".
        return "AR-"+ getId();
    }

    public ArticleLoaderData() {
    }

    private ArticleLoaderData(Parcel in) {
        super(in);
    }

    public static final Creator<ArticleLoaderData> CREATOR = new Creator<ArticleLoaderData>() {
        @Override
        public ArticleLoaderData createFromParcel(Parcel in) {
            return new ArticleLoaderData(in);
        }

        @Override
        public ArticleLoaderData[] newArray(int size) {
            return new ArticleLoaderData[size];
        }
    };
}
