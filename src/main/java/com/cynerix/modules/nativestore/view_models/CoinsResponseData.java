package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * Both fields default to 0 when the server omits them.
 */
public class CoinsResponseData extends ResponseMetadata {
    @SerializedName(value = "usableCoins")
    float usableCoins = 0;
    @SerializedName(value = "perRupeeCoins")
    float perRupeeCoins = 0;
    @SerializedName(value = "totalCoins")
    float totalCoins = 0;

    public float getTotalCoins() {
        return totalCoins;
    }

    public float getPerRupeeCoins() {
        return perRupeeCoins;
    }

    public float getUsableCoins() {
        return usableCoins;
    }
}
