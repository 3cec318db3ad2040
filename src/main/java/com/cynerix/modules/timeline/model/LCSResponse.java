/*
 * A Gson response that holds a list of TopicData under the key "data"; getList returns null when
 * that key is missing.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LCSResponse extends BaseDiscourseResponse {

    @SerializedName(value = "data")
    private List<TopicData> list;

    public LCSResponse() {
    }

    public List<TopicData> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "LCSResponse{" +
                "list=" + list +
                '}';
    }
}
