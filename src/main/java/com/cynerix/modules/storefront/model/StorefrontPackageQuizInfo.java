/*
 * Gson-mapped package response that pairs a Package with its groups of tests.
 * getStorefrontQuizDataListOfPackage flattens those groups into a single quiz list.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.utils.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StorefrontPackageQuizInfo {

    @SerializedName("packageInfo")
    public Package mPackage;

    @SerializedName("testInfo")
    public ArrayList<StorefrontQuizInfo> storefrontQuizInfoList;

    /**
     * Returns null when there are no groups; otherwise it builds a new list in group order. Each
     * quiz is stamped with the package id and its group's status before it is added, so the quiz
     * objects are changed in place. Null or empty groups are skipped and reported through
     * AnalyticsHelper.logCrash. mPackage is read for each group, so it must be set whenever groups
     * exist.
     */
    public List<StorefrontQuizData> getStorefrontQuizDataListOfPackage() {
        List<StorefrontQuizData> storefrontQuizDataList;
        if (storefrontQuizInfoList == null) {
            storefrontQuizDataList = null;
        } else {
            storefrontQuizDataList = new ArrayList<>();
            for (StorefrontQuizInfo quizInfo : storefrontQuizInfoList) {
                if (quizInfo != null && !CollectionUtils.isEmpty(quizInfo.storefrontQuizDataList)) {
                    for (StorefrontQuizData quizData : quizInfo.storefrontQuizDataList) {
                        quizData.setPackageId(mPackage.getId());
                        quizData.setStatus(quizInfo.status);
                        storefrontQuizDataList.add(quizData);
                    }
                } else {
                    AnalyticsHelper.logCrash("NPE on Storefront Quiz List",
                            " Package Id:- " + mPackage.getId() + ", Quiz List :-" + storefrontQuizInfoList, null);
                }
            }
        }
        return storefrontQuizDataList;
    }

}
