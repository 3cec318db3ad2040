/*
 * Server response model that adds a "data" object, holding the calendar batches, to
 * ResponseMetadata.
 */
package com.cynerix.modules.calendar;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class CalendarResponse extends ResponseMetadata {

    @SerializedName("data")
    private BatchData data;

    public BatchData getData() {
        return data;
    }
}
