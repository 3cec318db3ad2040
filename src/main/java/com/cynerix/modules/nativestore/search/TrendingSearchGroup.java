package com.cynerix.modules.nativestore.search;

import com.cynerix.modules.nativestore.model.TrendingData;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of SearchViewModel, whose callers and the Retrofit interfaces share it.
 */
public class TrendingSearchGroup {
    @SerializedName("trendingSearch")
    private List<TrendingData> trendingSearches;

    List<TrendingData> getTrendingSearches() {
        return trendingSearches;
    }
}
