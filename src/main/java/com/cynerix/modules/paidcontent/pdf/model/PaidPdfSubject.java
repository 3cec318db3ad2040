package com.cynerix.modules.paidcontent.pdf.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A subject of the paid PDF course, with its chapters.
 */
public class PaidPdfSubject implements Serializable
{
    @SerializedName("name")
    private String name;

    @SerializedName("chapters")
    private List<PaidPdfChapter> chapterList;

    public String getName() {
        return name;
    }

    public List<PaidPdfChapter> getChapterList() {
        return chapterList;
    }

    @Override
    public String toString() {
        return "PaidPdfSubject{" +
                "name='" + name + '\'' +
                ", chapterList=" + chapterList +
                '}';
    }
}
