package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course certificate's state for the user: whether it is generated, where it is, and its type
 * (1 = participation, otherwise completion).
 */
public class CertificateStatus implements Serializable {

    @SerializedName("generated")
    private boolean generated;

    @SerializedName("certificateUrl")
    private String certificateUrl;

    @SerializedName("certificateType")
    private int certificateType;

    /** The state of each item the certificate asks for. */
    @SerializedName("entries")
    private List<CertificateEntry> entries = new ArrayList<>();

    public boolean isGenerated() {
        return generated;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public int getType() {
        return certificateType;
    }

    public List<CertificateEntry> getEntries() {
        return entries;
    }
}
