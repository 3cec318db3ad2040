package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a recorded-course package: its subjects.
 */
public class PackageDetailData implements Serializable {

    @SerializedName("subjects")
    private List<VideoSubject> subjects;

    public List<VideoSubject> getSubjects() {
        return subjects;
    }

    /** Every video of the package, subject by subject and chapter by chapter. */
    public List<VideoItem> getVideos() {
        List<VideoItem> videos = new ArrayList<>();
        if (subjects == null) return videos;
        for (VideoSubject subject : subjects) {
            if (subject.getChapters() == null) continue;
            for (VideoChapter chapter : subject.getChapters()) {
                if (chapter.getVideos() != null) videos.addAll(chapter.getVideos());
            }
        }
        return videos;
    }

    public List<VideoItem> getList() {
        return getVideos();
    }

    public List<VideoSubject> getSubject() {
        return getSubjects();
    }
}
