/*
 * Serializable pair of a type string and a TopicData, set by the constructor and changed through
 * setters.
 */
package com.cynerix.modules.doubt.model;

import com.cynerix.modules.timeline.model.TopicData;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DoubtDataModel implements Serializable {


    private TopicData topicData;

    public DoubtDataModel(String type, TopicData topicData) {
        this.type = type;
        this.topicData = topicData;
    }

    public void setTopicData(TopicData topicData) {
        this.topicData = topicData;
    }

    public TopicData getTopicData() {
        return topicData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gson maps this field to the JSON key "type"; topicData has no annotation, so Gson would use
     * its field name for it.
     */
    @SerializedName(value = "type")
    private String type;
}
