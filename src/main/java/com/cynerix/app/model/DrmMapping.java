package com.cynerix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How a DRM provider's licences are bound, by the provider's index in the app config: per package
 * or per video (a {@link DrmProviderMappingType} value).
 */
public class DrmMapping implements Serializable {

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public int getMappingType() {
        return type;
    }
}
