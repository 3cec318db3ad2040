/*
 * Holds a response whose JSON "data" array Gson deserializes into a public, mutable ArrayList of
 * storefront e-book packages.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseEBooksPackageList extends ResponseMetadata {

    @SerializedName("data")
    public ArrayList<StorefrontEBookPackage> storefrontEBookPackageList;
}
