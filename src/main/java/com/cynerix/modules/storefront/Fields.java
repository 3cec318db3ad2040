/*
 * Holds the signed upload form values that arrive beside a URL in PostURLRoot, filled by Gson from
 * the JSON keys in each SerializedName. No setters or constructor exist, so every value comes from
 * deserialization and stays null when its key is absent.
 */
package com.cynerix.modules.storefront;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Fields implements Serializable {

    @SerializedName(value = "key")
    private String key;

    @SerializedName(value = "policy")
    private String policy;

    /**
     * Gson needs the explicit name here because the hyphenated JSON key cannot be a Java field
     * name; the same holds for each x-amz field below.
     */
    @SerializedName(value = "x-amz-algorithm")
    private String xAmzAlgorithm;


    @SerializedName(value = "x-amz-credential")
    private String xAmzCredential ;


    @SerializedName(value = "x-amz-date")
    private String xAmzDate;


    @SerializedName(value = "x-amz-security-token")
    private String xAmzSecurityToken;


    @SerializedName(value = "x-amz-signature")
    private String xAmzSignature ;


    public String getKey() {
        return key;
    }

    public String getPolicy() {
        return policy;
    }

    public String getxAmzAlgorithm() {
        return xAmzAlgorithm;
    }

    public String getxAmzCredential() {
        return xAmzCredential;
    }

    public String getxAmzDate() {
        return xAmzDate;
    }

    public String getxAmzSecurityToken() {
        return xAmzSecurityToken;
    }

    public String getxAmzSignature() {
        return xAmzSignature;
    }

}
