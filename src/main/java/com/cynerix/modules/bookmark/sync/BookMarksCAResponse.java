package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarksCAResponse extends ResponseMetadata {
    @SerializedName("data")
    private ArrayList<CurrentAffairData> data;

    static ArrayList<CurrentAffairData> getCurrentAffairs(BookMarksCAResponse response) {
        return response.data;
    }
}
