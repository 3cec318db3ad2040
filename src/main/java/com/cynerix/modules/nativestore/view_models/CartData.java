package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * A non-static inner class, so each instance refers to its CartViewModel. address is not
 * mapped from JSON. It is filled from preferences or the address API.
 */
public class CartData {
    private AddressRequest address;
    @SerializedName("carts")
    ArrayList<CartProductData> carts;
    @SerializedName("couponDto")
    ArrayList<CouponData> coupons;
    @SerializedName("perRupeeCoins")
    float perRupeeCoins;
    @SerializedName("totalUsableCoins")
    float totalUsableCoins;

    public CartData() {
    }

    public void setExpanded(boolean expanded) {
    }

    public void setAddress(AddressRequest address) {
        this.address = address;
    }

    public AddressRequest getAddress() {
        return address;
    }

    public ArrayList<CartProductData> getCarts() {
        return carts;
    }

    public ArrayList<CouponData> getCoupons() {
        return coupons;
    }

    public float getPerRupeeCoins() {
        return perRupeeCoins;
    }

    public float getTotalUsableCoins() {
        return totalUsableCoins;
    }


}
