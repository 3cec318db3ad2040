/*
 * Holds one course as Gson reads it from JSON: its language, name, description, validity text, and
 * optional video and PDF sections. The getters hand out the parsed sections, and getValidityDays
 * turns the validity text into a whole number of days.
 */
package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.paidcontent.pdf.model.PaidPdfCourse;
import com.cynerix.modules.paidcontent.video.model.PaidVideosCourse;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaidContentCourse implements Serializable
{
    @SerializedName("lang")
    private String lang;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("courseDesc")
    private String courseDesc;

    /**
     * Kept as the raw JSON text; getValidityDays is the only place it becomes a number.
     */
    @SerializedName("validity")
    private String validity;

    @SerializedName("video")
    private PaidVideosCourse videoCourse;

    @SerializedName("pdf")
    private PaidPdfCourse pdfCourse;


    public String getCourseName() {
        return courseName;
    }

    public PaidPdfCourse getPdfCourse() {
        return pdfCourse;
    }

    public PaidVideosCourse getVideoCourse() {
        return videoCourse;
    }

    /**
     * Returns the same field as getCourseName, just as getVideos and getPdfs below return the same
     * fields as getVideoCourse and getPdfCourse.
     */
    public String getTitle() {
        return courseName;
    }

    public PaidVideosCourse getVideos() {
        return videoCourse;
    }

    public PaidPdfCourse getPdfs() {
        return pdfCourse;
    }

    /** The course's validity in days, as the manifest gives it; 0 when it gives none. */
    public int getValidityDays() {
        try {
            // Surrounding spaces are trimmed first, so " 30 " gives 30, while "30 days" makes
            // parseInt throw and lands in the catch, giving 0.
            return validity == null ? 0 : Integer.parseInt(validity.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    @Override
    public String toString() {
        return "PaidContentCourse{" +
                "lang='" + lang + '\'' +
                ", courseName='" + courseName + '\'' +
                ", courseDesc='" + courseDesc + '\'' +
                ", videoCourse=" + videoCourse +
                ", pdfCourse=" + pdfCourse +
                '}';
    }
}
