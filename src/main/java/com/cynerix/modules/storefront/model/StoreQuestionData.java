package com.cynerix.modules.storefront.model;

import java.io.Serializable;
import java.util.Arrays;

import json.JsonField;

public class StoreQuestionData implements Serializable {

    @JsonField("averageTime")
    private float averageTime;
    @JsonField("unAttempted")
    private float unAttempted;
    @JsonField("answerData")
    private StoreAnswerData [] answerData;

    /**
     * Returns the stored array itself, so changes made by a caller affect this object.
     */
    public StoreAnswerData[] getAnswerData() {
        return answerData;
    }

    public float getUnAttempted() {
        return unAttempted;
    }

    /**
     * Arrays.toString prints "null" when answerData is missing.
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
