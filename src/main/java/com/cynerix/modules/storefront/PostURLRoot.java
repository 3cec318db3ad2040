/*
 * Gson target for a JSON object holding a url and a nested fields object, exposed read-only
 * through getters; either is null if its key is missing.
 */
package com.cynerix.modules.storefront;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PostURLRoot implements Serializable {

    @SerializedName(value = "fields")
    private Fields fields;

    @SerializedName(value = "url")
    private String url;

    public Fields getFields() {
        return fields;
    }

    public String getUrl() {
        return url;
    }

}
