package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.CouponData;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of ProductDetailViewModel, whose callers and the Retrofit interfaces share it.
 */
public class CouponResponse extends ResponseMetadata {
    @SerializedName(value = "data")
    ArrayList<CouponData> couponData;

    ArrayList<CouponData> getCouponData() {
        return couponData;
    }

}
