package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the response body; the catalogue sits under "data", then "pkgResponse".
 */
public class PkgDataResponse extends ResponseMetadata {

    @SerializedName("data")
    PkgDataEnvelope data;

    public PkgDataEnvelope getData() {
        return data;
    }
}
