/*
 * Builds the query URLs for the store's product list, package list and package lookup requests.
 * Each public builder fills a LinkedHashMap with its parameters in a fixed order, and most of them
 * add the exam category and tag currently selected in ExamDataProvider. Many then copy every query
 * parameter of a previous Uri into the map before buildUrl appends the pairs to a base URL.
 * Because the map keeps insertion order and put replaces a value in place, a carried-over
 * parameter with a name already in the map overrides the builder's value without moving it.
 * setPage rewrites the page parameter of a URL that has already been built.
 */
package com.cynerix.modules.nativestore.util;

import android.net.Uri;

import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class URLProviderUtil {

    /**
     * Codes sent as the sponsoredCategory parameter. The list builders here send TRUE (1), except
     * buildPrimaryUrl and buildCoursesUrl, which send FALSE (2).
     */
    private enum CourseSponsoredType {
        TRUE(1), FALSE(2), EXAM_SPECIFIC(3);

        private final int value;

        CourseSponsoredType(int value) {
            this.value = value;
        }

        static int extractValue(CourseSponsoredType type) {
            return type.getValue();
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Copies each query parameter of oldUri into the map. When a name repeats, only its first
     * value is kept, because getQueryParameter returns the first one. Example: the map
     * {primaryFilter=true, sponsoredCategory=1} with oldUri "?sponsoredCategory=2&page=3" becomes
     * {primaryFilter=true, sponsoredCategory=2, page=3}.
     */
    private static void addQueryParams(LinkedHashMap<String, String> map, Uri oldUri) {
        Set<String> filtersArray = oldUri.getQueryParameterNames();
        if (filtersArray == null || filtersArray.isEmpty()) {
            return;
        }
        for (String filter : filtersArray) {
            map.put(filter, oldUri.getQueryParameter(filter));
        }
    }

    /**
     * Example: oldUri "...?page=2" gives StoreProductUrls.PRODUCT_LIST +
     * "?primaryFilter=true&sponsoredCategory=2&page=2".
     */
    public static String buildPrimaryUrl(Uri oldUri) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();

        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.FALSE)));
        addQueryParams(getParams, oldUri);

        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    /**
     * API builder utility functions
     */
    public static String buildPackageListUrl(String id, int limit, String categories, boolean isNewPkg) {

        // id is used as the base URL. newPkg is sent on both branches, as "true" or "false".
        // Example: limit 10 and isNewPkg false give id +
        // "?limit=10&getCountForPPC=false&categories=...&newPkg=false".
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();

        getParams.put("limit", String.valueOf(limit));
        getParams.put("getCountForPPC", "false");
        getParams.put("categories", categories);

        if (isNewPkg) {
            getParams.put("newPkg", "true");
        } else {
            getParams.put("newPkg", "false");
        }

        return buildUrl(id, getParams);
    }

    /**
     * Appends the entries in the map's insertion order, and Uri.Builder encodes each key and
     * value. If the base URL already has a query, buildUpon keeps it and the new pairs follow it.
     * A null or empty map returns null, not the bare base URL, so callers that pass no parameters
     * must handle null.
     */
    public static String buildUrl(String baseUrl, LinkedHashMap<String, String> getParams) {

        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();

        if (getParams == null || getParams.size() == 0) {
            return null;
        }

        for (Map.Entry<String, String> entry : getParams.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return uriBuilder.toString();
    }

    /**
     * Outside search, the request is scoped to the exam category selected in ExamDataProvider.
     * examCategoryTagId is added only when the selected tag id is non-zero. Nothing is carried
     * over from an earlier Uri, so any page or filter of a previous list is dropped.
     */
    public static String buildCategoryUrl(StoreCategoryData builder, boolean isSearch) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();

        if (!isSearch) {
            getParams.put("coursesFacets", ExamDataProvider.getInstance().getSelectedCategoryId());
            int selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero();
            if (selectedCategoryTagId != 0) {
                getParams.put("examCategoryTagId", String.valueOf(selectedCategoryTagId));
            }
        }
        getParams.put("categoryFacets", builder.getCategory());
        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.TRUE)));

        // buildQueryUrl builds the result the same way as buildUrl, including returning null when
        // there are no parameters.
        return buildQueryUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    /**
     * Works like buildCategoryUrl, except that the caller supplies coursesFacets and the previous
     * Uri's parameters are merged last, so they override values set here under the same name.
     */
    public static String buildCategoryFacetsUrl(String facets, String coursesFacets, boolean isSearch, Uri oldUri) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();

        if (!isSearch) {
            getParams.put("coursesFacets", coursesFacets);

            int selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero();
            if (selectedCategoryTagId != 0) {
                getParams.put("examCategoryTagId", String.valueOf(selectedCategoryTagId));
            }

        }
        getParams.put("categoryFacets", facets);
        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.TRUE)));
        addQueryParams(getParams, oldUri);

        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    public static String buildExamCategoryUrl(String examCatId, boolean isSearch) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        // The selected exam category is added whether or not this is a search. examCatId becomes
        // the categoryFacets value.
        getParams.put("coursesFacets", ExamDataProvider.getInstance().getSelectedCategoryId());

        int selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero();
        if (selectedCategoryTagId != 0) {
            getParams.put("examCategoryTagId", String.valueOf(selectedCategoryTagId));
        }

        getParams.put("categoryFacets", examCatId);
        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.TRUE)));


        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    /**
     * baseurl is sent as the coursesFacets value. The request always goes to
     * StoreProductUrls.PRODUCT_LIST.
     */
    public static String buildCoursesFacetsUrl(String baseurl, String categoryFacets, Uri oldUri) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("coursesFacets", baseurl);
        int selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero();
        if (selectedCategoryTagId != 0) {
            getParams.put("examCategoryTagId", String.valueOf(selectedCategoryTagId));
        }
        getParams.put("categoryFacets", categoryFacets);
        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.TRUE)));

        addQueryParams(getParams, oldUri);

        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    /**
     * The argument names and the parameter names cross over: the coursesFacets argument is sent as
     * examTypesFacets, and the examTypesFacets argument is sent as categoryFacets. No selected
     * exam category or tag is added here.
     */
    public static String buildExamTypesUrl(String coursesFacets, String examTypesFacets, Uri oldUri) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("examTypesFacets", coursesFacets);
        getParams.put("categoryFacets", examTypesFacets);

        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.TRUE)));

        addQueryParams(getParams, oldUri);

        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }


    /**
     * Targets StoreProductUrls.PACKAGES rather than the course detail URL. packageIds is sent as one parameter,
     * so any joining of several ids is left to the caller.
     */
    public static String buildPackageIdsUrl(String packageIds) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("packageIds", packageIds);
        getParams.put("X-Auth-Token", "YOUR_AUTH_TOKEN");


        return buildUrl(StoreProductUrls.PACKAGES, getParams);
    }


    public static String buildCoursesUrl(String coursesFacets, Uri oldUri) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        // Sends no categoryFacets and uses sponsoredCategory FALSE, like buildPrimaryUrl. It still
        // adds the selected exam tag when that tag is non-zero.
        getParams.put("coursesFacets", coursesFacets);
        int selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero();
        if (selectedCategoryTagId != 0) {
            getParams.put("examCategoryTagId", String.valueOf(selectedCategoryTagId));
        }

        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.FALSE)));
        addQueryParams(getParams, oldUri);

        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    /**
     * baseurl is sent as examTypesFacets. Outside search, the categoryFacets argument is sent as
     * coursesFacets, together with the selected tag. In search, only examTypesFacets and the fixed
     * flags come before the carried-over parameters.
     */
    public static String buildExamTypesFacetsUrl(String baseurl, String categoryFacets, boolean isSearch, Uri oldUri) {

        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();

        if (!isSearch) {
            getParams.put("coursesFacets", categoryFacets);

            int selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero();
            if (selectedCategoryTagId != 0) {
                getParams.put("examCategoryTagId", String.valueOf(selectedCategoryTagId));
            }
        }

        getParams.put("examTypesFacets", baseurl);

        getParams.put("primaryFilter", String.valueOf(true));
        getParams.put("sponsoredCategory", String.valueOf(CourseSponsoredType.extractValue(CourseSponsoredType.TRUE)));

        addQueryParams(getParams, oldUri);

        return buildUrl(StoreProductUrls.PRODUCT_LIST, getParams);
    }

    public static String buildQueryUrl(String baseUrl, LinkedHashMap<String, String> getParams) {
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        if (getParams == null || getParams.size() == 0) {
            return null;
        }
        for (Map.Entry<String, String> entry : getParams.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.toString();
    }

    /** The list address asking for the given page: its page parameter replaced, or added. */
    public static String setPage(String url, int page) {
        Uri uri = Uri.parse(url);
        // Rebuilding from a cleared query keeps every other parameter in its order, repeated
        // values included, and moves page to the end. Example: "list?a=1&page=2&b=3" with page 5
        // gives "list?a=1&b=3&page=5", and "list?a=1" gives "list?a=1&page=5".
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("page")) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.appendQueryParameter("page", String.valueOf(page)).toString();
    }
}
