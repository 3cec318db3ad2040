/*
 * Gson-mapped wrapper whose only content is the JSON "result" object.
 */
package com.cynerix.modules.storefront;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
