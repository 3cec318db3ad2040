package com.cynerix.modules.exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The exam data the server sends in ExamDataListResponse.data: every exam per language, the
 * languages, and the subjects and study materials of each exam per language.
 */
public class ExamsComponentLists implements Serializable {

    @SerializedName("exams")
    private List<Exam> exams;

    @SerializedName("languages")
    private List<Language> languages;

    @SerializedName("subjects")
    private List<Subject> subjects;

    @SerializedName("materials")
    private List<Material> materials;

    public List<Exam> getExams() {
        return exams;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }
}
