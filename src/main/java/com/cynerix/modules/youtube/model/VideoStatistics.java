/*
 * Gson model for a video's statistics, with every count kept as a String rather than a number. The
 * sync helper requests and stores only viewCount and likeCount, so the dislike, favorite and
 * comment counts stay null for videos it fetches. toString labels the object "Statistics", not the
 * class name.
 */
package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoStatistics implements Serializable{


    @SerializedName("viewCount")
    private String viewCount;

    @SerializedName("likeCount")
    private String likeCount;

    @SerializedName("dislikeCount")
    private String dislikeCount;

    @SerializedName("favoriteCount")
    private String favoriteCount;

    @SerializedName("commentCount")
    private String commentCount;


    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    @Override
    public String toString() {
        return "Statistics{" +
                "viewCount='" + viewCount + '\'' +
                ", likeCount='" + likeCount + '\'' +
                ", dislikeCount='" + dislikeCount + '\'' +
                ", favoriteCount='" + favoriteCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                '}';
    }

}
