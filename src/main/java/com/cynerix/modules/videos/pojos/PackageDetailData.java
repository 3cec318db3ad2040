package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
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
}
