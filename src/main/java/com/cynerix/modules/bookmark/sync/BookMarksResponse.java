package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarksResponse extends ResponseMetadata {
    @SerializedName("data")
    private BookMarkResponseData postData;
}
