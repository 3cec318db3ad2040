package com.cynerix.modules.nativestore.util;

/**
 * Store addresses, relative to the app's REST base URL.
 */
public class StoreProductUrls {

    /** A product's store details, the product's id appended. */
    public static final String PRODUCT_DETAIL = "v1/products/";
}
