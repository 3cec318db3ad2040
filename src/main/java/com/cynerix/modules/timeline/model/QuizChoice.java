package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** What a user got from a feed quiz: the coins earned and the rank, as the quiz state sync sends them. */
public class QuizChoice implements Serializable {
    @SerializedName("coins")
    private float coins;
    @SerializedName("rank")
    private int rank;

    public float getCoins() {
        return coins;
    }

    public int getRank() {
        return rank;
    }
}
