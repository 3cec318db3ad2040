/*
 * Gson model for a doubt exam reply whose "data" object becomes a three-level map, with each outer
 * key mapping inner keys to lists of strings.
 */
package com.cynerix.modules.doubt.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class DoubtExamResponse extends ResponseMetadata {

    /**
     * Declaring LinkedHashMap keeps the outer keys in the order they appear in the JSON.
     */
    @SerializedName("data")
    LinkedHashMap<String, Map<String, List<String>>> categoryExamTopicList;

    public LinkedHashMap<String, Map<String, List<String>>> getCategoryExamTopicList() {
        return categoryExamTopicList;
    }
}
