/*
 * Gson-mapped reply that wraps one TopicCreateResponse under the "data" key, on top of the fields
 * of BaseDiscourseResponse.
 */
package com.cynerix.modules.doubt.model;

import com.cynerix.modules.timeline.model.BaseDiscourseResponse;

import com.google.gson.annotations.SerializedName;

public class TopicResponse extends BaseDiscourseResponse {

    public TopicCreateResponse getTopicCreateResponse() {
        return topicCreateResponse;
    }

    @SerializedName(value = "data")
    private TopicCreateResponse topicCreateResponse;

    @Override
    public String toString() {
        // The label printed here is TopicS3Response, not the class name.
        return "TopicS3Response{" +
                "topicCreateResponse=" + topicCreateResponse +
                '}';
    }
}
