package com.cynerix.modules.nativestore.search;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of SearchViewModel, whose callers and the Retrofit interfaces share it.
 */
public class TrendingDataResponse extends ResponseMetadata {
    @SerializedName("data")
    TrendingSearchGroup trendingData;

    TrendingSearchGroup getTrendingData() {
        return trendingData;
    }
}
