package com.cynerix.modules.mycertificates;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/** A package's certificate state for the user. */
public class CertificateStatusResponse extends ResponseMetadata {

    @SerializedName("data")
    private CertificateStatus status;

    public CertificateStatus getStatus() {
        return status;
    }
}
