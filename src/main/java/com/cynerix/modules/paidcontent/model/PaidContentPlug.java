/*
 * Response payload for a paid-content offer, mapped from JSON by Gson. It carries response
 * metadata from its base class plus a first-plug text, a package id, a validity in months and
 * extra info.
 */
package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class PaidContentPlug extends ResponseMetadata
{
    @SerializedName("firstPlug")
    private String firstPlug;

    @SerializedName("packageId")
    private String packageId;

    @SerializedName("validityMonth")
    private int validityMonth;


    @SerializedName("extraInfo")
    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFirstPlug() {
        return firstPlug;
    }

    /**
     * Leaves out extraInfo and the inherited metadata.
     */
    @Override
    public String toString() {
        return "VideoPlug{" +
                "firstPlug='" + firstPlug + '\'' +
                ", packageId='" + packageId + '\'' +
                ", validityMonth=" + validityMonth +
                '}';
    }
}
