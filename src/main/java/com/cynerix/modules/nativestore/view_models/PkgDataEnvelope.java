package com.cynerix.modules.nativestore.view_models;

import com.google.gson.annotations.SerializedName;

/**
 * Moved out of ComprehensiveViewModel, whose callers and the Retrofit interfaces share it.
 */
public class PkgDataEnvelope {
    @SerializedName("pkgResponse")
    PkgCatalog pkgResponse;

    public PkgCatalog getPkgResponse() {
        return pkgResponse;
    }
}
