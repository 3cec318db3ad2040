package com.cynerix.modules.nativestore.util;

/**
 * Store addresses, relative to the app's REST base URL.
 */
public class PincodeUrls {

    /** The pin code lookup; <pincode> is replaced by the code asked for. */
    public static final String PINCODE_LOOKUP = "v1/pincode/<pincode>";
}
