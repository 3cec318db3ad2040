package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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

    public boolean isGenerated() {
        return generated;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public int getCertificateType() {
        return certificateType;
    }
}
