/*
 * Holds a submitted test's answers as Gson reads them: the mapping and package ids, plus the
 * "testState" array parsed directly into choice objects. Because the class implements
 * Serializable, Java serialization of it succeeds only if the choice type is serializable as well.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.quiz.UserChoiceData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StorefrontSubmittedUserChoiceData implements Serializable {


    @SerializedName("mappingId")
    String mappingId;

    @SerializedName("packageId")
    String packageId;

    public ArrayList<UserChoiceData.StorefrontChoice> getChoiceArrayList() {
        return choiceArrayList;
    }

    /**
     * Here "testState" arrives as a JSON array. StorefrontUserChoiceData reads the same key as a
     * string and parses it later.
     */
    @SerializedName("testState")
    ArrayList<UserChoiceData.StorefrontChoice> choiceArrayList;

    public String getMappingId() {
        return mappingId;
    }

    public String getPackageId() {
        return packageId;
    }

    @Override
    public String toString() {
        return "StorefrontUserChoiceData{" +
                "mappingId='" + mappingId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", choiceArrayList=" + choiceArrayList +
                '}';
    }
}
