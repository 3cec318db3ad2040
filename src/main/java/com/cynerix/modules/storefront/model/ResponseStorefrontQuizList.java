package com.cynerix.modules.storefront.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import json.JsonField;

/**
 * Maps the response's "data" object, next to the inherited metadata fields.
 */
public class ResponseStorefrontQuizList extends ResponseMetadata {
    @JsonField("data")
    public StorefrontPackageQuizInfo storefrontPackageQuizInfo;
}
