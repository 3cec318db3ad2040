/*
 * Gson model for a coin history reply that inherits the shared response metadata and exposes the
 * "data" array as a list of CoinHistoryItem objects.
 */
package com.cynerix.modules.coin.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.ArrayList;

import com.cynerix.modules.coin.CoinHistoryItem;

import com.google.gson.annotations.SerializedName;

public class CointHistoryResponse extends ResponseMetadata {

    /**
     * Holds the "data" array, with one CoinHistoryItem per element.
     */
    @SerializedName("data")
    private ArrayList<CoinHistoryItem> data;

    /**
     * Returns the list exactly as Gson built it, which is null when the payload has no "data"
     * field.
     */
    public ArrayList<CoinHistoryItem> getData() {
        return data;
    }

}
