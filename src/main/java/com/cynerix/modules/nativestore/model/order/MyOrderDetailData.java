/*
 * Holds the detail of one order, its packages, status, coupon and delivery address, as read from
 * JSON and passed between Android components as a Parcel. writeToParcel and the Parcel constructor
 * handle the fields in one shared sequence, and the nested StoreProductData and AddressRequest
 * objects are written and read through their own Parcelable code.
 */
package com.cynerix.modules.nativestore.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class MyOrderDetailData implements Parcelable {

    @Expose
    @SerializedName("amount")
    private double amount;
    @SerializedName("packages")
    private ArrayList<StoreProductData> packages;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("coupon")
    private String coupon;
    @Expose
    @SerializedName("address")
    private AddressRequest address;

    /**
     * Must read in the same sequence writeToParcel writes: double, product list, two strings, then
     * the address.
     */
    protected MyOrderDetailData(Parcel in) {
        amount = in.readDouble();
        // Builds an ArrayList of StoreProductData through that class's CREATOR, matching
        // writeTypedList on the write side.
        packages = in.createTypedArrayList(StoreProductData.CREATOR);
        status = in.readString();
        coupon = in.readString();
        // The address is read with AddressRequest's class loader so the parcelled object can be
        // recreated as that class.
        address = in.readParcelable(AddressRequest.class.getClassLoader());
    }

    public static final Creator<MyOrderDetailData> CREATOR = new Creator<MyOrderDetailData>() {
        @Override
        public MyOrderDetailData createFromParcel(Parcel in) {
            return new MyOrderDetailData(in);
        }

        @Override
        public MyOrderDetailData[] newArray(int size) {
            return new MyOrderDetailData[size];
        }
    };

    public AddressRequest getAddress() {
        return address;
    }

    public double getAmount() {
        return amount;
    }

    public String getCoupon() {
        return coupon;
    }

    public ArrayList<StoreProductData> getPackages() {
        return packages;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The address is written last with the same flags, matching the readParcelable call that ends
     * the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeTypedList(packages);
        dest.writeString(status);
        dest.writeString(coupon);
        dest.writeParcelable(address, flags);
    }
}
