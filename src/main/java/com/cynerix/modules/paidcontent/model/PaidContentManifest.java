package com.cynerix.modules.paidcontent.model;

import java.io.Serializable;

import vo.c_2;

/**
 * Root object returned by PaidContentStorage.loadManifest(). A null course makes both PDF screens
 * stop loading and show an error toast.
 */
public class PaidContentManifest implements Serializable
{
    @c_2("ver")
    private String version;

    @c_2("course")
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
