package com.cynerix.modules.nativestore.view_models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Static, unlike the other nested types, so CREATOR can build instances without an enclosing
 * view model.
 */
public class PkgData implements Parcelable {

    @SerializedName("imgUrl")
    String imgUrl;
    @SerializedName("title")
    String title;
    @SerializedName("desc")
    String desc;

    @SerializedName("videosCount")
    int videosCount;
    @SerializedName("olcCount")
    int olcCount;
    @SerializedName("ebooksCount")
    int ebooksCount;
    @SerializedName("testSeriesCount")
    int testSeriesCount;

    @SerializedName("models3DCount")
    int models3DCount;


    @SerializedName("pkgId")
    int pkgId;


    @SerializedName("freeVideosCount")
    int freeVideosCount;
    @SerializedName("freeOlcCount")
    int freeOlcCount;
    @SerializedName("freeEbooksCount")
    int freeEbooksCount;
    @SerializedName("freeTestSeriesCount")
    int freeTestSeriesCount;


    @SerializedName("liveTest")
    boolean liveTest;

    @SerializedName("liveTestCount")
    int liveTestCount;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so swapping one pair shifts every later value. Fields not written there,
     * freeOlcCount among them, stay at their defaults after unparceling.
     */
    protected PkgData(Parcel in) {
        imgUrl = in.readString();
        title = in.readString();
        pkgId = in.readInt();
        desc = in.readString();
        ebooksCount = in.readInt();
        videosCount = in.readInt();
        testSeriesCount = in.readInt();
        olcCount = in.readInt();
        freeVideosCount = in.readInt();
        freeTestSeriesCount = in.readInt();
        freeEbooksCount = in.readInt();
        liveTestCount = in.readInt();
        // Stored as one byte; any nonzero byte reads back as true.
        liveTest = in.readByte() != 0;
        models3DCount = in.readInt();
    }

    public int getEbooksCount() {
        return ebooksCount;
    }

    public int getFreeOlcCount() {
        return freeOlcCount;
    }

    public int getFreeVideosCount() {
        return freeVideosCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLiveTestCount() {
        return liveTestCount;
    }

    public int getModels3DCount() {
        return models3DCount;
    }

    public int getOlcCount() {
        return olcCount;
    }

    public int getPkgId() {
        return pkgId;
    }

    public int getTestSeriesCount() {
        return testSeriesCount;
    }

    public String getTitle() {
        return title;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public boolean isLiveTest() {
        return liveTest;
    }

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
        dest.writeInt(ebooksCount);
        dest.writeInt(videosCount);
        dest.writeInt(testSeriesCount);
        dest.writeInt(olcCount);
        dest.writeInt(freeVideosCount);
        dest.writeInt(freeTestSeriesCount);
        dest.writeInt(freeEbooksCount);
        dest.writeInt(liveTestCount);
        dest.writeByte((byte) (liveTest ? 1 : 0));
        dest.writeInt(models3DCount);
    }

    /**
     * Required by Parcelable to rebuild PkgData and PkgData arrays from a Parcel.
     */
    public static final Creator<PkgData> CREATOR = new Creator<PkgData>() {
        @Override
        public PkgData createFromParcel(Parcel in) {
            return new PkgData(in);
        }

        @Override
        public PkgData[] newArray(int size) {
            return new PkgData[size];
        }
    };
}
