package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One item of a course certificate as the user's certificate status has it: done or not. */
public class CertificateEntry implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("completed")
    private boolean completed;

    public String getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }
}
