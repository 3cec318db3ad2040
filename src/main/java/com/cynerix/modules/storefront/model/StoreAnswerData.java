package com.cynerix.modules.storefront.model;

import java.io.Serializable;

import json.JsonField;

/**
 * One answer option's share for a question; only percent has a getter.
 */
public class StoreAnswerData implements Serializable {

    @JsonField("percent")
    private float percent;
    @JsonField("selectedAnswer")
    private int selectedAnswer;
    @JsonField("fitbAns")
    private String fitbAns;

    public float getPercent() {
        return percent;
    }
}
