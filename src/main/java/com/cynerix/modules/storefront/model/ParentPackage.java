/*
 * Small parent-package record carried both by Gson (as recentParentInfo inside
 * StorefrontEBookPackage) and across Android components as a Parcelable. Only id and category have
 * getters; title, expired and published are kept just so they survive parceling.
 */
package com.cynerix.modules.storefront.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParentPackage implements Parcelable, Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("category")
    private String category;

    @SerializedName("title")
    private String title;

    @SerializedName("expired")
    private boolean isExpired;

    @SerializedName("published")
    private boolean published;

    public String getCategory() {
        return category;
    }

    /**
     * Write order id, category, title, expired, published must match the Parcel constructor
     * exactly, since Parcel values are read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category);
        dest.writeString(title);
        // Booleans go out as one byte each, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeByte((byte) (published ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParentPackage> CREATOR = new Creator<ParentPackage>() {
        @Override
        public ParentPackage createFromParcel(Parcel parcel) {
            return new ParentPackage(parcel);
        }

        @Override
        public ParentPackage[] newArray(int i) {
            return new ParentPackage[i];
        }
    };

    protected ParentPackage(Parcel in) {
        this.id = in.readString();
        this.category = in.readString();
        this.title = in.readString();
        this.isExpired = in.readByte() != 0;
        this.published = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }
}
