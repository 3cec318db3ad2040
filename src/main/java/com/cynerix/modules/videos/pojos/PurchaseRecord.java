package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * What a video download carries as its request data: the package the video was bought in and the
 * video itself as JSON, so the download service can name and track the download when it ends.
 */
public class PurchaseRecord {

    @SerializedName("purchaseId")
    private String purchaseId;

    @SerializedName("json")
    private String json;

    public PurchaseRecord(String purchaseId, String json) {
        this.purchaseId = purchaseId;
        this.json = json;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getJson() {
        return json;
    }
}
