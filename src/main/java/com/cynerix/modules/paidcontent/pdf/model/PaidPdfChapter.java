package com.cynerix.modules.paidcontent.pdf.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A chapter of a paid PDF subject, with its PDFs.
 */
public class PaidPdfChapter implements Serializable
{
    @SerializedName("name")
    private String name;

    @SerializedName("pdfs")
    private List<PaidPdf> pdfList;

    public String getName() {
        return name;
    }

    public List<PaidPdf> getPdfList() {
        return pdfList;
    }

    @Override
    public String toString() {
        return "PaidPdfChapter{" +
                "name='" + name + '\'' +
                ", pdfList=" + pdfList +
                '}';
    }
}
