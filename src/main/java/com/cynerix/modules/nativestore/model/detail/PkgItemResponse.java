package com.cynerix.modules.nativestore.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import vo.Companion;

/**
 * One sub-package entry inside PDPPackageResponse, with its own language list and content counts.
 */
public class PkgItemResponse implements Parcelable {

    @Companion
    @SerializedName("imgUrl")
    private String imgUrl;


    @Companion
    @SerializedName("title")
    private String title;


    @Companion
    @SerializedName("pkgId")
    private int pkgId;


    @Companion
    @SerializedName("desc")
    private String desc;

    /**
     * Package-private, unlike the fields above, so classes in this package can read it directly.
     */
    @Companion
    @SerializedName("languages")
    ArrayList<String> languages;

    @Companion
    @SerializedName("vDN")
    String videoDn;

    @Companion
    @SerializedName("ebooksCount")
    int ebooksCount;

    @Companion
    @SerializedName("videosCount")
    int videosCount;

    @Companion
    @SerializedName("testSeriesCoount")
    int testSeriesCount;



    /**
     * Mirrors writeToParcel order exactly. pkgId sits between two strings, so moving it on only
     * one side corrupts desc and every field after it.
     */
    protected PkgItemResponse(Parcel in) {
        imgUrl = in.readString();
        title = in.readString();
        pkgId = in.readInt();
        desc = in.readString();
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
