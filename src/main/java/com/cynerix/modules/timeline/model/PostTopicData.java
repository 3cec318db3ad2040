/*
 * Gson model of a topic summary (post count, vote count, best-answer id and title), each read from
 * its JSON key and exposed read-only; being Serializable, it can also pass through Java
 * serialization.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostTopicData implements Serializable {

    @SerializedName("posts_count")
    private int postsCount;

    @SerializedName("vote_count")
    private int voteCount;

    @SerializedName("best_answer_id")
    private String mBestAnswer;

    @SerializedName("title")
    private String title;


    public int getPostsCount() {
        return postsCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getBestAnswerId() {
        return mBestAnswer;
    }

    public String getTitle() {
        return title;
    }

}
