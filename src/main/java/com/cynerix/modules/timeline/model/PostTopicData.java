package com.cynerix.modules.timeline.model;

import java.io.Serializable;

/**
 * Post counts for a topic. The counts are primitives, so they read 0 rather than null when never
 * set.
 */
public class PostTopicData implements Serializable {

    @vo.c_2("posts_count")
    private int postsCount;

    @vo.c_2("vote_count")
    private int voteCount;

    @vo.c_2("best_answer_id")
    private String mBestAnswer;


    public int getPostsCount() {
        return postsCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getBestAnswerId() {
        return mBestAnswer;
    }

}
