/*
 * Holds one order from the order list as read from JSON and lets it travel between Android
 * components as a Parcel. Gson fills the fields through the @SerializedName keys, and CREATOR
 * rebuilds the object through the protected constructor. writeToParcel and that constructor handle
 * the same fields as one fixed sequence, so both must change together.
 */
package com.cynerix.modules.nativestore.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MyOrderData implements Parcelable {

    @SerializedName("id")
    private int identifier;
    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("updatedAt")
    private long updatedAt;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("couponCode")
    private String couponCode;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("amount")
    private double amount;
    @SerializedName("categoryIds")
    private ArrayList<Integer> categoryIds;
    @SerializedName("status")
    private String status;
    /**
     * The short JSON key "pC" fills paymentCode, which getPaymentCode returns.
     */
    @SerializedName("pC")
    private String paymentCode;

    /**
     * Reads fields in exactly the sequence writeToParcel writes them: int, two longs, five
     * strings, a double, then two strings; any change in one side's order shifts every later
     * value.
     */
    protected MyOrderData(Parcel in) {
        identifier = in.readInt();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        couponCode = in.readString();
        orderId = in.readString();
        amount = in.readDouble();
        status = in.readString();
        paymentCode = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an order and newArray to size typed arrays when
     * unparcelling.
     */
    public static final Creator<MyOrderData> CREATOR = new Creator<MyOrderData>() {
        @Override
        public MyOrderData createFromParcel(Parcel in) {
            return new MyOrderData(in);
        }

        @Override
        public MyOrderData[] newArray(int size) {
            return new MyOrderData[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same sequence the Parcel constructor reads; add a new parcelled field at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(identifier);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(couponCode);
        dest.writeString(orderId);
        dest.writeDouble(amount);
        dest.writeString(status);
        dest.writeString(paymentCode);
    }

    /**
     * Returns the value read from the JSON key "id".
     */
    public int getId() {
        return identifier;
    }
}
