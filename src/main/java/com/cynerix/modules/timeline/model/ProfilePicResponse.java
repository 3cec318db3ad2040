package com.cynerix.modules.timeline.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/** The server's answer to a profile picture upload: where the new picture is read. */
public class ProfilePicResponse extends ResponseMetadata {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("profilePicUrl")
        public String profilePicUrl;
    }
}
