/*
 * A Gson response with posts under "posts" and replies under "list", the same key PostData uses
 * for its nested replies. Each getter returns null when its key is missing.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostReplyResponse extends BaseDiscourseResponse {
    public PostReplyResponse() {
    }

    public List<PostData> getPostDataList() {
        return postDataList;
    }

    public List<PostData> getReplyDataList() {
        return replyDataList;
    }

    @SerializedName(value = "posts")
    private List<PostData> postDataList;

    @SerializedName(value = "list")
    public List<PostData> replyDataList;

    @Override
    public String toString() {
        return "PostPaginationResponse{" +
                "postDataList=" + postDataList +
                "postTopicData=" + replyDataList +
                '}';
    }
}
