/*
 * A ResponseMetadata response whose data key Gson maps to one Rank; toString prints it under the
 * label MagazineData.
 */
package com.cynerix.modules.quiz.rank.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class GetRankData extends ResponseMetadata {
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
