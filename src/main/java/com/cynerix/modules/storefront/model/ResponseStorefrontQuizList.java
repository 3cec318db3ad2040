/*
 * Gson response type that adds the "data" object, parsed as StorefrontPackageQuizInfo, to the
 * fields of ResponseMetadata.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class ResponseStorefrontQuizList extends ResponseMetadata {
    @SerializedName("data")
    public StorefrontPackageQuizInfo storefrontPackageQuizInfo;
}
