/*
 * Holds a server response whose "data" array Gson turns into items of one BaseSyncData kind, along
 * with the fields inherited from ResponseMetadata.
 */
package com.cynerix.modules.sync;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseSyncList<T extends BaseSyncData> extends ResponseMetadata {
    @SerializedName("data")
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "ResponseCurrentAffairList{" +
                "list=" + list +
                '}';
    }
}
