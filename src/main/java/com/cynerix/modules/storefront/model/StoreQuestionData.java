/*
 * Gson model of one question's statistics: average time, unattempted figure and an array of
 * per-answer data, with getters for the last two.
 */
package com.cynerix.modules.storefront.model;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

public class StoreQuestionData implements Serializable {

    @SerializedName("averageTime")
    private float averageTime;
    @SerializedName("unAttempted")
    private float unAttempted;
    @SerializedName("answerData")
    private StoreAnswerData [] answerData;

    public StoreAnswerData[] getAnswerData() {
        return answerData;
    }

    public float getUnAttempted() {
        return unAttempted;
    }

    /**
     * Arrays.toString prints "null" for a missing answerData; elements use Object's default form,
     * since StoreAnswerData has no toString.
     */
    @Override
    public String toString() {
        return "{" +
                "averageTime=" + averageTime +
                ", unAttempted=" + unAttempted +
                ", answerData=" + Arrays.toString(answerData) +
                '}';
    }
}
