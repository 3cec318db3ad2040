/*
 * Gson shape for a response that carries a status string and the quiz list under "testData".
 */
package com.cynerix.modules.storefront.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StorefrontQuizInfo {

    @SerializedName("status")
    protected String status;

    @SerializedName("testData")
    protected ArrayList<StorefrontQuizData> storefrontQuizDataList;

}
