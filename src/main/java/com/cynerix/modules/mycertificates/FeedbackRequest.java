package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reports a course's videos watched toward its certificate but not yet marked completed. */
public class FeedbackRequest {

    @SerializedName("packageId")
    private final int packageId;

    @SerializedName("ids")
    private final List<String> ids;

    @SerializedName("groupId")
    private final String groupId;

    public FeedbackRequest(int packageId, List<String> ids, String groupId) {
        this.packageId = packageId;
        this.ids = ids;
        this.groupId = groupId;
    }
}
