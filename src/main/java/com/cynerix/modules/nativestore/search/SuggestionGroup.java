package com.cynerix.modules.nativestore.search;

import com.cynerix.modules.nativestore.model.StoreProductData;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * count is the group's total, shown in the "view all" label, and can exceed the number of
 * products in the list.
 */
public class SuggestionGroup {

    @SerializedName("category")
    private String category;

    @SerializedName("suggestionCategory")
    private String suggestionCategory;

    @SerializedName("packageEsEntity")
    private List<StoreProductData> products;

    @SerializedName("count")
    private int count;

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public List<StoreProductData> getProducts() {
        return products;
    }
}
