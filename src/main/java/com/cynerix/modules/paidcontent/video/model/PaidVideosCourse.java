package com.cynerix.modules.paidcontent.video.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The video part of a paid pre-loaded course (the "video" object of the course manifest): its
 * subjects.
 */
public class PaidVideosCourse implements Serializable
{
    @SerializedName("subjects")
    private List<PaidVideosSubject> subjects;

    public List<PaidVideosSubject> getSubjects() {
        return subjects;
    }

    @Override
    public String toString() {
        return "PaidVideosCourse{" +
                "subjects=" + subjects +
                '}';
    }
}
