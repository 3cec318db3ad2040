/*
 * Gson model of a quiz outcome: accuracy, attempted, marks, score, cutoff and userScore, all
 * parsed as floats and exposed read-only through getters.
 */
package com.cynerix.modules.storefront;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    /**
     * Set only by Gson; a key missing from the JSON leaves its float at 0.
     */
    @SerializedName("accuracy")
    private float accuracy;

    @SerializedName("attempted")
    private float attempted;

    @SerializedName("marks")
    private float marks;

    public float getAccuracy() {
        return accuracy;
    }

    public float getAttempted() {
        return attempted;
    }

    public float getMarks() {
        return marks;
    }

    @SerializedName("score")
    private float score;

    @SerializedName("cutoff")
    private float cutoff;

    @SerializedName("userScore")
    private float userScore;

    public float getScore() {
        return score;
    }

    public float getCutoff() {
        return cutoff;
    }

    public float getUserScore() {
        return userScore;
    }
}
