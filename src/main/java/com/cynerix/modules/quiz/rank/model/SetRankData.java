/*
 * Same shape as GetRankData: a ResponseMetadata response whose data key Gson maps to a Rank,
 * printed by toString under the label MagazineData.
 */
package com.cynerix.modules.quiz.rank.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class SetRankData extends ResponseMetadata {
    @SerializedName("data")
    private Rank data;

    public Rank getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MagazineData{" +
                "data='" + data + '\'' +
                '}';
    }
}
