package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.paidcontent.pdf.model.PaidPdfCourse;
import com.cynerix.modules.paidcontent.video.model.PaidVideosCourse;

import java.io.Serializable;

import vo.c_2;

/**
 * Course section of the manifest. The PDF screens treat a null getPdfCourse() as a failed load and
 * show an error, so a course without a "pdf" part cannot be browsed there.
 */
public class PaidContentCourse implements Serializable
{
    @c_2("lang")
    private String lang;

    @c_2("courseName")
    private String courseName;

    @c_2("courseDesc")
    private String courseDesc;

    @c_2("validity")
    private String validity;

    @c_2("video")
    private PaidVideosCourse videoCourse;

    @c_2("pdf")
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
     * validity is not included in this text.
     */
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
