package com.cynerix.modules.storefront;

import java.io.Serializable;

import json.JsonField;

/**
 * Score figures read from JSON; unset fields keep Java's default of 0.
 */
public class Result implements Serializable {
    @JsonField("accuracy")
    private float accuracy;

    @JsonField("attempted")
    private float attempted;

    @JsonField("marks")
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
}
