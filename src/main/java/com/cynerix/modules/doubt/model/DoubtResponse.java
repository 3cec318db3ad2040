/*
 * Gson-mapped reply that adds a "data" list of TopicData to the fields of ResponseMetadata,
 * exposed only through a getter.
 */
package com.cynerix.modules.doubt.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.timeline.model.TopicData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DoubtResponse extends ResponseMetadata {


    public List<TopicData> getTopicDataList() {
        return topicDataList;
    }

    @SerializedName(value = "data")
    private List<TopicData> topicDataList;
}
