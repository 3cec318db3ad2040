package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.jobalert.model.JobAlertData;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarksJAResponse extends ResponseMetadata {
    @SerializedName("data")
    private ArrayList<JobAlertData> data;

    static ArrayList<JobAlertData> getJobAlerts(BookMarksJAResponse response) {
        return response.data;
    }
}
