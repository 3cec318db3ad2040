/*
 * Gson model of a timeline reply whose data key becomes a list of DataModel items; toString always
 * returns an empty string.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

public class TimeLineResponse extends ResponseMetadata {

    @SerializedName("data")
    private List<DataModel> list;

    public List<DataModel> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "";
    }
}
