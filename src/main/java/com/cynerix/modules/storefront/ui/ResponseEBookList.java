package com.cynerix.modules.storefront.ui;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.storefront.model.StorefrontEBookPackageInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Server response wrapper; the payload sits under the "data" key.
 */
public final class ResponseEBookList extends ResponseMetadata {
    @SerializedName("data")
    StorefrontEBookPackageInfo storefrontEBookPackageInfo;
}
