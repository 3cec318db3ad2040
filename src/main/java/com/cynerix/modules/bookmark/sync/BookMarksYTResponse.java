package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarksYTResponse extends ResponseMetadata {
    @SerializedName("data")
    private ArrayList<YoutubeVideoData> data;

    static ArrayList<YoutubeVideoData> getVideos(BookMarksYTResponse response) {
        return response.data;
    }
}
