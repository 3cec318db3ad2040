/*
 * Response type that Gson fills: the JSON "data" key becomes an ExamsComponentLists, alongside
 * whatever ResponseMetadata declares.
 */
package com.cynerix.modules.exam.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class ExamDataListResponse  extends ResponseMetadata{
    @SerializedName("data")
    private ExamsComponentLists data;

    public ExamsComponentLists getData() {
        return data;
    }

    public void setData(ExamsComponentLists data) {
        this.data = data;
    }
}
