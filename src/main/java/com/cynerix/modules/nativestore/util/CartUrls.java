package com.cynerix.modules.nativestore.util;

/**
 * The cart, relative to the app's REST base URL.
 */
public class CartUrls {

    /** The user's cart. */
    public static final String URL = "v1/cart";
}
