/*
 * Holds a topic's post list, which Gson reads from the posts key, and carries it across Android
 * parcels: writeToParcel writes the list as typed parcelables and the parcel constructor rebuilds
 * it with PostData.CREATOR, so both sides must stay in step.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostStream implements Parcelable {

    @SerializedName("posts")
    private List<PostData> posts;

    public List<PostData> getPosts() {
        return posts;
    }

    public void setPosts(List<PostData> posts) {
        this.posts = posts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list comes back as null through createTypedArrayList on the reading side.
        dest.writeTypedList(posts);
    }

    public static final Parcelable.Creator<PostStream> CREATOR = new Parcelable.Creator<PostStream>() {
        @Override
        public PostStream createFromParcel(Parcel in) {
            return new PostStream(in);
        }

        @Override
        public PostStream[] newArray(int size) {
            return new PostStream[size];
        }
    };

    protected PostStream(Parcel in) {
        posts = in.createTypedArrayList(PostData.CREATOR);
    }

    /**
     * Empty constructor used by TopicData.setPosts, which fills the list right after.
     */
    public PostStream() {
    }
}
