package com.cynerix.modules.nativestore.search;

import java.util.LinkedHashMap;

/** The query parameters of the search screen's product mode. */
public final class StoreHelper {

    private StoreHelper() {
    }

    /** The trending product searches of the selected exam category. */
    public static LinkedHashMap<String, String> getTrendingParam() {
        LinkedHashMap<String, String> params = SearchQueryHelper.examParams();
        params.put("contentType", "PRODUCTS");
        return params;
    }
}
