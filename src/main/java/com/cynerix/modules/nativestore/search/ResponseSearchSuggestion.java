package com.cynerix.modules.nativestore.search;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of SearchViewModel, whose callers and the Retrofit interfaces share it.
 */
public class ResponseSearchSuggestion extends ResponseMetadata {
    @SerializedName("data")
    private List<SuggestionGroup> data;

    public List<SuggestionGroup> getData() {
        return data;
    }
}
