/*
 * Holds one page of store product search results as parsed by Gson, together with the total count,
 * category labels and facet data, and lets the whole object travel between Android components as a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * product list, count, category, suggestion category, then facets.
 */
package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoreProductDataArray implements Parcelable{

    /**
     * Gson fills this list from either key, packageEsEntity or packageEsDto, and writes it back
     * out under packageEsEntity.
     */
    @SerializedName(value = "packageEsEntity", alternate = "packageEsDto")
    private List<StoreProductData> products;

    @SerializedName("count")
    private int count;

    @SerializedName("category")
    private String category;

    @SerializedName("suggestionCategory")
    private String suggestionCategory;

    @SerializedName("facetsList")
    private FacetsData facetsList;


    /**
     * Only CREATOR calls this; a list that writeTypedList wrote as null comes back as null rather
     * than as an empty list.
     */
    protected StoreProductDataArray(Parcel in) {
        products = in.createTypedArrayList(StoreProductData.CREATOR);
        count = in.readInt();
        category = in.readString();
        suggestionCategory = in.readString();
        // The FacetsData class loader is passed so the nested Parcelable's class can be found
        // while it is rebuilt.
        facetsList = in.readParcelable(FacetsData.class.getClassLoader());
    }

    public static final Creator<StoreProductDataArray> CREATOR = new Creator<StoreProductDataArray>() {
        @Override
        public StoreProductDataArray createFromParcel(Parcel in) {
            return new StoreProductDataArray(in);
        }

        @Override
        public StoreProductDataArray[] newArray(int size) {
            return new StoreProductDataArray[size];
        }
    };

    public List<StoreProductData> getProducts() {
        return products;
    }

    /** The number of products the whole list holds (all its pages). */
    public int getTotalCount() {
        return count;
    }

    public FacetsData getFacets() {
        return facetsList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
        dest.writeInt(count);
        dest.writeString(category);
        dest.writeString(suggestionCategory);
        dest.writeParcelable(facetsList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
