/*
 * Holds a top-sellers reply, a success flag and a product list, filled by Gson from JSON and
 * passed between components as a Parcel. The boolean travels as one byte, and the products are
 * written and rebuilt through StoreProductData's own Parcelable code, so the write and read sides
 * must keep the same two-step order.
 */
package com.cynerix.modules.nativestore.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.nativestore.model.StoreProductData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TopSellerData implements Parcelable {

    @SerializedName("success")
    private boolean success;

    /**
     * The JSON "data" array of products.
     */
    @SerializedName("data")
    private List<StoreProductData> products;

    /**
     * Reads the flag first and then the list, the order writeToParcel uses; any nonzero byte
     * counts as true.
     */
    protected TopSellerData(Parcel in) {
        success = in.readByte() != 0;
        // Builds the list through StoreProductData.CREATOR; a list written as null comes back as
        // null.
        products = in.createTypedArrayList(StoreProductData.CREATOR);
    }

    public static final Creator<TopSellerData> CREATOR = new Creator<TopSellerData>() {
        @Override
        public TopSellerData createFromParcel(Parcel in) {
            return new TopSellerData(in);
        }

        @Override
        public TopSellerData[] newArray(int size) {
            return new TopSellerData[size];
        }
    };

    public List<StoreProductData> getProducts() {
        return products;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no direct boolean write here, so true is stored as 1 and false as 0, which
        // the constructor turns back into a boolean.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeTypedList(products);
    }
}
