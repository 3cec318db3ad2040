package com.cynerix.modules.storefront;

import java.io.Serializable;

import json.JsonField;

/**
 * Serializable holder for the "result" JSON object.
 */
public class Data implements Serializable {
    @JsonField("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
