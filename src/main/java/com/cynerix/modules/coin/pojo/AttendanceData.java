package com.cynerix.modules.coin.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * What marking the day's attendance credited: the coins earned for it.
 */
public class AttendanceData {

    @SerializedName("coins")
    private float coins;

    public float getCoins() {
        return coins;
    }
}
