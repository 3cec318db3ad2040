package com.cynerix.modules.videos.pojos;

import com.cynerix.modules.basecomponent.ResponseMetadata;

/**
 * Wraps a PackageDetail payload read from "data".
 */
public class PackageDetailResponse extends ResponseMetadata {

    @vo.c_2("data")
    private PackageDetail data;

    public PackageDetail getData() {
        return data;
    }

}
