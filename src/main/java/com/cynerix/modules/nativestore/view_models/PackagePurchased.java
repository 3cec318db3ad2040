package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * isError is only set through the constructor and marks the fallback posted when the purchase
 * check fails.
 */
public class PackagePurchased extends ResponseMetadata {
    @SerializedName(value = "expiryDate")
    String expiryDate;
    @SerializedName(value = "isExpired")
    boolean isExpired;
    @SerializedName(value = "isPurchased", alternate = "isPackagePurchased")
    boolean isPurchased;

    public String getExpiryDate() {
        return expiryDate;
    }

    boolean isError;

    public PackagePurchased(boolean isError) {
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isPurchased() {
        return isPurchased;
    }
}
