package com.cynerix.modules.nativestore.search;

import com.cynerix.modules.exam.domain.ExamDataProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The query parameters of the search screen's video mode: a typed search and the trending searches, both
 * within the selected exam category.
 */
public final class SearchQueryHelper {

    private SearchQueryHelper() {
    }

    /** The video search of a typed query, 20 results a page. */
    public static LinkedHashMap<String, String> buildQuery(String query) {
        LinkedHashMap<String, String> params = examParams();
        params.put("searchTerm", query);
        params.put("size", "20");
        return params;
    }

    /** The trending video searches. */
    public static LinkedHashMap<String, String> getTrendingParam() {
        LinkedHashMap<String, String> params = examParams();
        params.put("contentType", "YOUTUBE");
        return params;
    }

    /** The video list's default query (the exam's videos, 20 a page), for a player opened by a video's id. */
    public static HashMap<String, String> getVideoUrlParams() {
        HashMap<String, String> params = new HashMap<>(examParams());
        params.put("SIZE", "20");
        return params;
    }

    static LinkedHashMap<String, String> examParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String category = ExamDataProvider.getInstance().getSelectedCategoryId();
        if (category != null) {
            params.put("examCategoryId", category);
        }
        return params;
    }
}
