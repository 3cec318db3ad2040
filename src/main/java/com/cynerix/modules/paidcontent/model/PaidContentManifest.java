/*
 * Top level of the course manifest JSON, pairing a version string under key "ver" with the single
 * course under "course"; the PDF activities read the course and its PDF section from here.
 */
package com.cynerix.modules.paidcontent.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaidContentManifest implements Serializable
{
    @SerializedName("ver")
    private String version;

    @SerializedName("course")
    private PaidContentCourse course;


    public PaidContentCourse getCourse() {
        return course;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "PaidContentManifest{" +
                "version='" + version + '\'' +
                ", course=" + course +
                '}';
    }
}
