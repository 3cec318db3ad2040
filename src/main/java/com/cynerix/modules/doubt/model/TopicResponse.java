package com.cynerix.modules.doubt.model;

import com.cynerix.modules.timeline.model.BaseDiscourseResponse;

import ro.c_2;

/**
 * Response that wraps a single TopicCreateResponse as its payload.
 */
public class TopicResponse extends BaseDiscourseResponse {

    public TopicCreateResponse getTopicCreateResponse() {
        return topicCreateResponse;
    }

    @c_2(value = "data")
    private TopicCreateResponse topicCreateResponse;

    @Override
    public String toString() {
        return "TopicS3Response{" +
                "topicCreateResponse=" + topicCreateResponse +
                '}';
    }
}
