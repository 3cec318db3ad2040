package com.cynerix.modules.flutterVideoConsumption;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The other content of a package, by category tag (e.g. "VIDEOS", "ONLINE_LIVE_CLASSES") -> how many. */
public class ContentCountResponse extends ResponseMetadata {
    @SerializedName("contentCounts")
    private Map<String, Integer> contentCounts;

    public Map<String, Integer> getContentCounts() {
        return contentCounts;
    }
}
