package com.cynerix.modules.nativestore.util;

/**
 * Store addresses, relative to the app's REST base URL.
 */
public class StoreProductUrls {

    /** A product's store details, the product's id appended. */
    public static final String PRODUCT_DETAIL = "v1/products/";

    /** The store's product list, filtered and paged by its query. */
    public static final String PRODUCT_LIST = "v1/products";

    /** Store products by their package ids. */
    public static final String PACKAGES = "v1/products/packages";
    /** A package's contents by kind (videos, tests, e-books, live classes), the package id appended. */
    public static final String PKG_DATA = "v1/products/contents/";
}
