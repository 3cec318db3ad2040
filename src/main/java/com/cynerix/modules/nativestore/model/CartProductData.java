/*
 * Holds one cart line read from JSON through Gson's SerializedName keys and passes it between
 * Android components as a Parcelable. writeToParcel flattens the nine fields, and CREATOR rebuilds
 * the object through the Parcel constructor, which reads them back in the same order.
 */
package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.nativestore.model.CartItem;

import com.google.gson.annotations.SerializedName;

public class CartProductData implements CartItem, Parcelable {

    @SerializedName("id")
    private int productId;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("maximumRetailPrice")
    private int maximumRetailPrice;
    @SerializedName("sellingPrice")
    private int sellingPrice;
    @SerializedName("shippable")
    private boolean shippable;
    @SerializedName("purchasable")
    private boolean purchasable;
    @SerializedName("reason")
    private String reason;

    /**
     * Leaves every field at its default (0, false or null) until Gson or a caller fills it.
     */
    public CartProductData() {}

    public int getId() {
        return productId;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public int getMaximumRetailPrice() {
        return maximumRetailPrice;
    }

    public String getReason() {
        return reason;
    }

    public int getSellingPrice() {
        return sellingPrice;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public boolean isShippable() {
        return shippable;
    }

    /**
     * The Parcel constructor must read these nine values in this same order and with the same
     * types; a field moved or added on one side only makes every later read take the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(quantity);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeInt(maximumRetailPrice);
        dest.writeInt(sellingPrice);
        // Each flag goes out as one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (shippable ? 1 : 0));
        dest.writeByte((byte) (purchasable ? 1 : 0));
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CartProductData(Parcel in) {
        this.productId = in.readInt();
        this.quantity = in.readInt();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.maximumRetailPrice = in.readInt();
        this.sellingPrice = in.readInt();
        this.shippable = in.readByte() != 0;
        this.purchasable = in.readByte() != 0;
        this.reason = in.readString();
    }

    /**
     * Android's unparceling looks up this static CREATOR field to build instances; newArray
     * returns an array of nulls for the caller to fill.
     */
    public static final Creator<CartProductData> CREATOR = new Creator<CartProductData>() {
        @Override
        public CartProductData createFromParcel(Parcel source) {
            return new CartProductData(source);
        }

        @Override
        public CartProductData[] newArray(int size) {
            return new CartProductData[size];
        }
    };
}
