package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarksQTResponse extends ResponseMetadata {
    @SerializedName("data")
    ArrayList<BookMarkQuiz> data;
}
