package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A subject of a recorded course: its chapters.
 */
public class VideoSubject implements Serializable {

    @SerializedName("chapters")
    private List<VideoChapter> chapters;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private String subjectId;

    @SerializedName("slug")
    private String slug;

    public List<VideoChapter> getChapters() {
        return chapters;
    }

    public String getName() {
        return name;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSlug() {
        return slug;
    }

    public List<VideoChapter> getChapterList() {
        return getChapters();
    }
}
