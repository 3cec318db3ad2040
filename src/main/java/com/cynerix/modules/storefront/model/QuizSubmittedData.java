/*
 * Holds the total candidate count and a per-question statistics map; it is built through the
 * constructor or by Gson and exposed through getters.
 */
package com.cynerix.modules.storefront.model;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class QuizSubmittedData implements Serializable {

    @SerializedName("totalCandidates")
    int totalCandidates;

    /**
     * Gson converts the JSON object's keys to Integer for this map, so keys must be numeric
     * strings.
     */
    @SerializedName("questionData")
    HashMap<Integer, StoreQuestionData> questionData;

    public QuizSubmittedData(int totalCandidates, HashMap<Integer, StoreQuestionData> questionData) {
        this.totalCandidates = totalCandidates;
        this.questionData = questionData;
    }

    public HashMap<Integer, StoreQuestionData> getQuestionData() {
        return questionData;
    }

    public int getTotalCandidates() {
        return totalCandidates;
    }
}
