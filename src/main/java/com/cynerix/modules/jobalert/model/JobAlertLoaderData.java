/*
 * Job-alert sync item that takes all of its stored and parcelled state from BaseSyncData and
 * rebuilds itself from a Parcel through the parent constructor. The only thing it adds is a cache
 * key derived from the id.
 */
package com.cynerix.modules.jobalert.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import storage.SyncableItem;

import com.cynerix.modules.sync.BaseSyncData;

public class JobAlertLoaderData extends BaseSyncData implements SyncableItem {

    public static final Parcelable.Creator<JobAlertLoaderData> CREATOR = new Parcelable.Creator<JobAlertLoaderData>() {
        public JobAlertLoaderData createFromParcel(Parcel source) {
            return new JobAlertLoaderData(source);
        }

        public JobAlertLoaderData[] newArray(int size) {
            return new JobAlertLoaderData[size];
        }
    };

    public JobAlertLoaderData() {
    }

    private JobAlertLoaderData(Parcel in) {
        super(in);
    }

    @Override
    public String getCacheKey() {
        // The fixed prefix marks the key as a job-alert key; an id of 42 gives "JA-42".
        return "JA-" + getId();
    }

    @Override
    public ContentValues createContentValues() {
        return null;
    }

}
