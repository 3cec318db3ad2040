package com.cynerix.modules.paidcontent.video.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A subject of the paid video course, with its chapters.
 */
public class PaidVideosSubject implements Serializable
{
    @SerializedName("name")
    private String name;

    @SerializedName("chapters")
    private List<PaidVideosChapter> chapters;

    public String getName() {
        return name;
    }

    public List<PaidVideosChapter> getChapterList() {
        return chapters;
    }

    public List<PaidVideosChapter> getChapters() {
        return chapters;
    }

    @Override
    public String toString() {
        return "PaidVideosSubject{" +
                "name='" + name + '\'' +
                ", chapters=" + chapters +
                '}';
    }
}
