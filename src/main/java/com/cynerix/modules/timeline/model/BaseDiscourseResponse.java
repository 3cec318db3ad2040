/*
 * A response base that adds the JSON "error_type" string to ResponseMetadata's fields.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import com.cynerix.modules.basecomponent.ResponseMetadata;

public class BaseDiscourseResponse extends ResponseMetadata {
    @SerializedName("error_type")
    private String errorType;

    public BaseDiscourseResponse() {
    }
}
