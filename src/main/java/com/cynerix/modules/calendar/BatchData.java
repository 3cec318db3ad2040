/*
 * Gson model whose only content is the list of calendar entries read from the JSON "batches"
 * array.
 */
package com.cynerix.modules.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BatchData implements Serializable{

    @SerializedName("batches")
    private List<CalendarData> batches;

    public List<CalendarData> getBatches() {
        return batches;
    }
}
