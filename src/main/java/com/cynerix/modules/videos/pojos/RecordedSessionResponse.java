package com.cynerix.modules.videos.pojos;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/** The recorded session (likes, comments, teacher) asked for by its reference id; null when there is none. */
public class RecordedSessionResponse extends ResponseMetadata {

    @SerializedName("data")
    private RecordedSession data;

    public RecordedSession getSession() {
        return data;
    }

    public RecordedSession getData() {
        return data;
    }
}
