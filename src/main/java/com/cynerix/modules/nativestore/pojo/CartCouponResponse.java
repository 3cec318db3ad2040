/*
 * Maps the reply to a cart coupon check: a message and a data block of prices, coins, discounts
 * and per-package prices. The coupon code does not come from that reply's "data"; callers set it
 * through setCouponCode and read it back with getCouponCode. Several getters are aliases:
 * getPriceDetails returns the same object as getData, and getFinalPrice the same value as
 * getPayablePrice.
 */
package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class CartCouponResponse extends ResponseMetadata {

    @SerializedName("message")
    String message;
    String couponCode;
    @SerializedName("data")
    CartCouponData data;

    public String getCouponCode() {
        return couponCode;
    }

    public CartCouponData getData() {
        return data;
    }

    /** The coupon's price details: the same data as getData. */
    public CartCouponData getPriceDetails() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Primitive float and int fields default to 0 when their key is absent, while packageId and
     * error stay null.
     */
    public class CartCouponData {

        @SerializedName("totalUsedCoins")
        private float totalUsedCoins;
        @SerializedName("perRupeeCoins")
        private float perRupeeCoins;
        @SerializedName("referralDiscount")
        private float referralDiscount;
        @SerializedName("referralCode")
        private String referralCode;
        @SerializedName("basePrice")
        private float basePrice;
        /**
         * Declared as Object, so Gson fills it with whatever the JSON holds, such as a string, a
         * number or a map.
         */
        @SerializedName("error")
        private Object error;
        @SerializedName("payablePrice")
        private float payablePrice;
        @SerializedName("packageId")
        private Integer packageId;
        @SerializedName("discount")
        private float discount;
        @SerializedName("usableCoins")
        private float usableCoins;
        @SerializedName("totalCoins")
        private float totalCoins;
        @SerializedName("unitCount")
        private int unitCount;
        @SerializedName("couponValue")
        private String couponValue;

        public float getUsableCoins() {
            return usableCoins;
        }

        public float getTotalCoins() {
            return totalCoins;
        }

        /** The price to pay after the coupon. */
        public float getFinalPrice() {
            return payablePrice;
        }

        /** The price before the coupon. */
        public float getTotalAmount() {
            return basePrice;
        }

        public int getUnitCount() {
            return unitCount;
        }

        public String getCouponValue() {
            return couponValue;
        }
        /**
         * Gson turns the JSON object's string keys into Integer outer keys; each inner map holds
         * float values by name.
         */
        @SerializedName("cartpackagePriceMap")
        private Map<Integer, Map<String, Float>> cartpackagePriceMap;

        public Map<Integer, Map<String, Float>> getCartPackagePriceMap() {
            return cartpackagePriceMap;
        }

        public float getDiscount() {
            return discount;
        }

        public Object getError() {
            return error;
        }

        public float getPayablePrice() {
            return payablePrice;
        }

        public float getPerRupeeCoins() {
            return perRupeeCoins;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public float getReferralDiscount() {
            return referralDiscount;
        }

        public float getTotalUsedCoins() {
            return totalUsedCoins;
        }

        /**
         * Overwrites the value returned by both getPayablePrice and getFinalPrice.
         */
        public void setPayablePrice(float payablePrice) {
            this.payablePrice = payablePrice;
        }
    }
}
