/*
 * Holds a test's saved answers with "testState" kept as a raw JSON string, and parses that string
 * into choice objects on each getChoiceArrayList call.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.quiz.UserChoiceData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StorefrontUserChoiceData implements Serializable {

    @SerializedName("mappingId")
    String mappingId;

    @SerializedName("packageId")
    String packageId;

    public ArrayList<UserChoiceData.StorefrontChoice> getChoiceArrayList() {
        // A new Gson instance parses the string on every call, so each call returns a fresh list.
        // The TypeToken carries the element type that a plain List class cannot.
        Gson gson = new Gson();

        Type type = new TypeToken<List<UserChoiceData.StorefrontChoice>>() {
        }.getType();

        // For a List type Gson builds an ArrayList, which is what makes this assignment hold. A
        // null string yields null.
        ArrayList<UserChoiceData.StorefrontChoice> choices = gson.fromJson(choiceArrayList, type);
        return choices;
    }

    @SerializedName("testState")
    String choiceArrayList;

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
