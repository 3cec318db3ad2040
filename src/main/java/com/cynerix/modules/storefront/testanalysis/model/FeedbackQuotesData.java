package com.cynerix.modules.storefront.testanalysis.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ready-made feedback quote a user can tick on the test feedback dialog (api/v1/feedback/quotes).
 */
public class FeedbackQuotesData {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
