package com.cynerix.modules.paidcontent.model;

import com.google.gson.annotations.SerializedName;

/** The body of the validity check: the activated course's user data and whether it runs on resume. */
public class ValidityRequest {
    @SerializedName("userData")
    private final PaidContentUserData userData;

    @SerializedName("onResumeSync")
    private final boolean onResumeSync;

    public ValidityRequest(PaidContentUserData userData, boolean onResumeSync) {
        this.userData = userData;
        this.onResumeSync = onResumeSync;
    }
}
