package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A coupon offered on a product or the cart: its code and the discount it gives (percentOff, free or a rupee amount). */
public class CouponData implements CartItem, Parcelable {

    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("discountType")
    private String discountType;

    @SerializedName("discountValue")
    private String discountValue;

    public CouponData() {
    }

    protected CouponData(Parcel in) {
        couponCode = in.readString();
        discountType = in.readString();
        discountValue = in.readString();
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(discountType);
        dest.writeString(discountValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponData> CREATOR = new Creator<CouponData>() {
        @Override
        public CouponData createFromParcel(Parcel in) {
            return new CouponData(in);
        }

        @Override
        public CouponData[] newArray(int size) {
            return new CouponData[size];
        }
    };
}
