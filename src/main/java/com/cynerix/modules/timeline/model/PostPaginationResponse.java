/*
 * A Gson response for one page of a topic: its posts under "posts" and the topic under "topic".
 * Either field is null when its key is missing from the JSON.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostPaginationResponse extends BaseDiscourseResponse {
    public PostPaginationResponse() {
    }

    public List<PostData> getPostDataList() {
        return postDataList;
    }

    public PostTopicData getPostTopicData() {
        return postTopicData;
    }

    @SerializedName(value = "posts")
    private List<PostData> postDataList;

    @SerializedName(value = "topic")
    public PostTopicData postTopicData;

    @Override
    public String toString() {
        return "PostPaginationResponse{" +
                "postDataList=" + postDataList +
                "postTopicData=" + postTopicData +
                '}';
    }
}
