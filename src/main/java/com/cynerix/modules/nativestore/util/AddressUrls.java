package com.cynerix.modules.nativestore.util;

/**
 * Store addresses, relative to the app's REST base URL.
 */
public class AddressUrls {

    /** The user's delivery addresses. */
    public static final String ADDRESS = "v1/address";
}
