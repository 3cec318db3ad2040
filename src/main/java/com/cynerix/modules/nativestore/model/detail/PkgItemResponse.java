/*
 * Describes one nested package entry inside a package detail response, with an image URL, title,
 * id, description, languages, a vDN string and per-type content counts. Gson maps it from JSON,
 * and it is Parcelable so that PDPPackageResponse can parcel lists of it with writeTypedList. The
 * field order in the Parcel constructor mirrors writeToParcel exactly.
 */
package com.cynerix.modules.nativestore.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class PkgItemResponse implements Parcelable {

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;


    @Expose
    @SerializedName("title")
    private String title;


    @Expose
    @SerializedName("pkgId")
    private int pkgId;


    @Expose
    @SerializedName("desc")
    private String desc;

    /**
     * Unlike the fields above, these are package-private, so other classes in this package can
     * read them directly without getters.
     */
    @Expose
    @SerializedName("languages")
    ArrayList<String> languages;

    @Expose
    @SerializedName("vDN")
    String videoDn;

    @Expose
    @SerializedName("ebooksCount")
    int ebooksCount;

    @Expose
    @SerializedName("videosCount")
    int videosCount;

    @Expose
    @SerializedName("testSeriesCoount")
    int testSeriesCount;



    protected PkgItemResponse(Parcel in) {
        imgUrl = in.readString();
        title = in.readString();
        pkgId = in.readInt();
        desc = in.readString();
        // createStringArrayList pairs with writeStringList; a null languages list is written as a
        // null marker and is read back as null.
        languages = in.createStringArrayList();
        videoDn = in.readString();
        ebooksCount = in.readInt();
        videosCount = in.readInt();
        testSeriesCount = in.readInt();
    }

    public static final Creator<PkgItemResponse> CREATOR = new Creator<PkgItemResponse>() {
        @Override
        public PkgItemResponse createFromParcel(Parcel in) {
            return new PkgItemResponse(in);
        }

        @Override
        public PkgItemResponse[] newArray(int size) {
            return new PkgItemResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeInt(pkgId);
        dest.writeString(desc);
        dest.writeStringList(languages);
        dest.writeString(videoDn);
        dest.writeInt(ebooksCount);
        dest.writeInt(videosCount);
        dest.writeInt(testSeriesCount);
    }
}
