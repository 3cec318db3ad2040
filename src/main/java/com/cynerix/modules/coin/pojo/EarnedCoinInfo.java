package com.cynerix.modules.coin.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The coins a submitted test earned: for being the user's first attempt and for the score.
 */
public class EarnedCoinInfo {

    @SerializedName("firstQuizCoins")
    private float firstQuizCoins;

    @SerializedName("scoreCoins")
    private float scoreCoins;

    public float getFirstQuizCoins() {
        return firstQuizCoins;
    }

    public float getScoreCoins() {
        return scoreCoins;
    }
}
