/*
 * Per-answer statistics filled by Gson: a percent, a selected answer and fitbAns text, of which
 * only percent has a getter.
 */
package com.cynerix.modules.storefront.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StoreAnswerData implements Serializable {

    @SerializedName("percent")
    private float percent;
    @SerializedName("selectedAnswer")
    private int selectedAnswer;
    @SerializedName("fitbAns")
    private String fitbAns;

    public float getPercent() {
        return percent;
    }
}
