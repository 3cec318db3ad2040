package com.cynerix.modules.videos.pojos;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "data" here is a list; com.cynerix.modules.videos.ResponsePackageList holds a single package.
 */
public class MyPackagesResponse extends ResponseMetadata {

    @SerializedName("data")
    private List<MyPackages> data;

    public List<MyPackages> getData() {
        return data;
    }
}
