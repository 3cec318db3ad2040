package com.cynerix.modules.paidcontent.pdf.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The PDF part of a paid pre-loaded course (the "pdf" object of the course manifest): its
 * subjects.
 */
public class PaidPdfCourse implements Serializable
{
    @SerializedName("subjects")
    private List<PaidPdfSubject> subList;

    public List<PaidPdfSubject> getSubjects() {
        return getSubList();
    }

    public List<PaidPdfSubject> getSubList() {
        return subList;
    }

    @Override
    public String toString() {
        return "PaidPdfCourse{" +
                "subList=" + subList +
                '}';
    }
}
