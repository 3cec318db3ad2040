/*
 * Maps a package-detail response: Gson turns its "data" object into a PackageDetail, beside the
 * inherited metadata.
 */
package com.cynerix.modules.videos.pojos;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class PackageDetailResponse extends ResponseMetadata {

    @SerializedName("data")
    private PackageDetail data;

    public PackageDetail getData() {
        return data;
    }

}
