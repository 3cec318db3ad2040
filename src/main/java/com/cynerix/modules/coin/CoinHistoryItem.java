package com.cynerix.modules.coin;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the coin transaction log: what earned or used the coins, how many (negative when
 * used) and when (epoch milliseconds).
 */
public class CoinHistoryItem {
    @SerializedName("title")
    private String title;
    @SerializedName("coins")
    private float coins;
    @SerializedName("createdAt")
    private long createdAt;

    public String getTitle() {
        return title;
    }

    public float getCoins() {
        return coins;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
