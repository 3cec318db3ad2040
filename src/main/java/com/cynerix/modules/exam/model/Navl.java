/*
 * Holds an exam id and a list of StripCardData entries, which Gson fills from the JSON keys
 * "examId" and "data". The with-prefixed setters assign the field and return the same instance, so
 * calls can be chained.
 */
package com.cynerix.modules.exam.model;

import com.cynerix.app.model.StripCardData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Navl implements java.io.Serializable {
    @SerializedName("examId")
    private String examId;

    @SerializedName("data")
    private List<StripCardData> data = null;

    public Navl() {
    }

    public List<StripCardData> getData() {
        return data;
    }

    public String getExamId() {
        return examId;
    }

    public void setData(List<StripCardData> data) {
        this.data = data;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public Navl withData(List<StripCardData> data) {
        this.data = data;
        return this;
    }

    public Navl withExamId(String examId) {
        this.examId = examId;
        return this;
    }

    public Navl(String examId, List<StripCardData> data) {
        this.examId = examId;
        this.data = data;
    }
}
