package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

public class PaidContentPlug extends ResponseMetadata
{
    @c_2("firstPlug")
    private String firstPlug;

    @c_2("packageId")
    private String packageId;

    @c_2("validityMonth")
    private int validityMonth;


    public String getFirstPlug() {
        return firstPlug;
    }

    /**
     * The label reads "VideoPlug", not the class name, so search logs for that text.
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
