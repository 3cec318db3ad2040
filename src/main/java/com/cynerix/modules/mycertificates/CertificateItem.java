package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A video a course certificate asks for: its id, its place in the order and its group. */
public class CertificateItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("sequence")
    private int sequence;

    @SerializedName("groupId")
    private String groupId;

    /** The rating a completed class is given (in a certificate's ratings). */
    @SerializedName("rating")
    private int rating;

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getRating() {
        return rating;
    }
}
