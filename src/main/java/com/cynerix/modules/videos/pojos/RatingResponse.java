package com.cynerix.modules.videos.pojos;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/** The answer to a video rating request or read: whether the user had rated the video already. */
public class RatingResponse extends ResponseMetadata {

    @SerializedName("alreadyRated")
    private boolean alreadyRated;

    public boolean isAlreadyRated() {
        return alreadyRated;
    }
}
