/*
 * Subclass of the stored video whose toContentValues returns null and whose playback key uses the
 * inherited id instead of the YouTube video id. It parcels exactly like its parent but has its own
 * CREATOR, so unparcelled copies stay this type.
 */
package com.cynerix.modules.youtubevideos.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class YoutubeVideoLoaderData extends YoutubeVideoData {

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public String getPlaybackKey() {
        return "YT-" + getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Delegates to the parent's reader, so the field order is the parent's.
     */
    private YoutubeVideoLoaderData(Parcel in) {
        super(in);
    }

    public YoutubeVideoLoaderData() {

    }

    public static final Parcelable.Creator<YoutubeVideoLoaderData> CREATOR = new Parcelable.Creator<YoutubeVideoLoaderData>() {
        @Override
        public YoutubeVideoLoaderData createFromParcel(Parcel source) {
            return new YoutubeVideoLoaderData(source);
        }

        @Override
        public YoutubeVideoLoaderData[] newArray(int size) {
            return new YoutubeVideoLoaderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
