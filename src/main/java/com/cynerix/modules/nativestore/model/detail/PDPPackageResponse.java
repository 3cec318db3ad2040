/*
 * Models a package detail response: the package's id, text, image, two prices, a shipping flag,
 * languages, per-type content counts and three lists of nested PkgItemResponse packages for
 * videos, ebooks and tests. Gson fills it from JSON, and Parcelable lets it be passed between
 * Android components. The Parcel constructor must read fields in the same order writeToParcel
 * writes them, because a Parcel stores values by position rather than by name.
 */
package com.cynerix.modules.nativestore.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PDPPackageResponse implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("maximumRetailPrice")
    private int maximumRetailPrice;

    @SerializedName("sellingPrice")
    private int sellingPrice;

    @SerializedName("shippable")
    private boolean shippable;

    @SerializedName("languages")
    private ArrayList<String> languages;

    @SerializedName("ebooksCount")
    private int ebooksCount;

    @SerializedName("videosCount")
    private int videosCount;

    /**
     * The JSON key is testSeriesCoount as spelled, and PkgItemResponse reads the same key.
     */
    @SerializedName("testSeriesCoount")
    private int testSeriesCount;

    @SerializedName("videoPkgs")
    private ArrayList<PkgItemResponse> videoPkgs;

    @SerializedName("ebooksPkgs")
    private ArrayList<PkgItemResponse> ebooksPkgs;

    @SerializedName("testPkgs")
    private ArrayList<PkgItemResponse> testPkgs;


    protected PDPPackageResponse(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        maximumRetailPrice = in.readInt();
        sellingPrice = in.readInt();
        // The flag travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        shippable = in.readByte() != 0;
        languages = in.createStringArrayList();
        ebooksCount = in.readInt();
        videosCount = in.readInt();
        testSeriesCount = in.readInt();
        // The three package lists are read in the order video, ebooks, test, matching the three
        // writeTypedList calls, and each one uses PkgItemResponse.CREATOR to rebuild its elements.
        videoPkgs = in.createTypedArrayList(PkgItemResponse.CREATOR);
        ebooksPkgs = in.createTypedArrayList(PkgItemResponse.CREATOR);
        testPkgs = in.createTypedArrayList(PkgItemResponse.CREATOR);
    }

    public static final Creator<PDPPackageResponse> CREATOR = new Creator<PDPPackageResponse>() {
        @Override
        public PDPPackageResponse createFromParcel(Parcel in) {
            return new PDPPackageResponse(in);
        }

        @Override
        public PDPPackageResponse[] newArray(int size) {
            return new PDPPackageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeInt(maximumRetailPrice);
        dest.writeInt(sellingPrice);
        dest.writeByte((byte) (shippable ? 1 : 0));
        dest.writeStringList(languages);
        dest.writeInt(ebooksCount);
        dest.writeInt(videosCount);
        dest.writeInt(testSeriesCount);
        dest.writeTypedList(videoPkgs);
        dest.writeTypedList(ebooksPkgs);
        dest.writeTypedList(testPkgs);
    }
}
