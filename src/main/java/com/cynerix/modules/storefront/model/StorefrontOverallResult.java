/*
 * Serializable result holding the user's overall rank and the total number of candidates. Gson
 * fills the fields from the overallRank and totalCandidates keys, and callers read them through
 * the getters.
 */
package com.cynerix.modules.storefront.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StorefrontOverallResult implements Serializable{
    @SerializedName("overallRank")
    private int rank;

    @SerializedName("totalCandidates")
    private int totalCandidates;

    public int getRank() {
        return rank;
    }

    public int getTotalCandidates() {
        return totalCandidates;
    }

    @Override
    public String toString() {
        return "StorefrontOverallResult{" +
                "rank=" + rank +
                ", totalCandidates=" + totalCandidates +
                '}';
    }
}
