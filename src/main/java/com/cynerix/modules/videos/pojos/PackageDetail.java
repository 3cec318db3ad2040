package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recorded-course package's detail as the server sends it and AppDatabase caches it.
 */
public class PackageDetail implements Serializable {

    @SerializedName("data")
    private PackageDetailData data;

    public PackageDetailData getData() {
        return data;
    }
}
