/*
 * Gson-mapped reply that turns the JSON "data" array into a list of TopicData, alongside whatever
 * fields BaseDiscourseResponse adds.
 */
package com.cynerix.modules.doubt.model;

import com.cynerix.modules.timeline.model.BaseDiscourseResponse;
import com.cynerix.modules.timeline.model.TopicData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BookMarkResponse extends BaseDiscourseResponse {

    public List<TopicData> getTopicList() {
        return topicList;
    }

    /**
     * Gson fills this from the "data" key; with the key absent it stays null, and so does
     * getTopicList.
     */
    @SerializedName(value = "data")
    private List<TopicData> topicList;


    @Override
    public String toString() {
        return "BookMarkResponse{" +
                "topicList=" + topicList +
                '}';
    }
}
