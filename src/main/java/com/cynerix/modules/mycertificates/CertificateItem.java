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

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public String getGroupId() {
        return groupId;
    }
}
