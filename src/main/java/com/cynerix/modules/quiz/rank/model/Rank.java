/*
 * Holds a rank result mapped by Gson: rank and total come from their JSON keys, and the nested
 * overall object becomes a StorefrontOverallResult. It implements Serializable, so Java
 * serialization succeeds only when any non-null StorefrontOverallResult it holds is serializable
 * too.
 */
package com.cynerix.modules.quiz.rank.model;

import com.cynerix.modules.storefront.model.StorefrontOverallResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rank implements Serializable {
    @SerializedName("rank")
    private int rank;

    @SerializedName("total")
    private int total;

    @SerializedName("overall")
    private StorefrontOverallResult storefrontOverAllResult;

    public int getRank() {
        return rank;
    }

    public int getTotal() {
        return total;
    }

    public StorefrontOverallResult getStorefrontOverAllResult() {
        return storefrontOverAllResult;
    }

    @Override
    public String toString() {
        return "Rank{" +
                "rank=" + rank +
                ", total=" + total +
                ", storefrontOverAllResult=" + storefrontOverAllResult +
                '}';
    }
}
