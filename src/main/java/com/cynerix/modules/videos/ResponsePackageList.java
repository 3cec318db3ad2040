package com.cynerix.modules.videos;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.google.gson.annotations.SerializedName;

/**
 * Here "data" holds one MyPackages; MyPackagesResponse holds a list under the same key.
 */
public class ResponsePackageList extends ResponseMetadata {

    @SerializedName("data")
    private MyPackages data;

    public MyPackages getData() {
        return data;
    }
}
