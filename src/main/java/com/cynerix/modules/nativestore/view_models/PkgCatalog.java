package com.cynerix.modules.nativestore.view_models;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Counts and lists are mapped as separate keys, so a count such as videosCount need not equal
 * the size of its list.
 */
public class PkgCatalog {

    @SerializedName("title")
    String title;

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

    @SerializedName("videoPkgs")
    ArrayList<PkgData> videoPkgs;
    @SerializedName("ebooksPkgs")
    ArrayList<PkgData> ebooksPkgs;
    @SerializedName("testPkgs")
    ArrayList<PkgData> testPkgs;
    @SerializedName("models3DPkgs")
    ArrayList<PkgData> models3DPkgs;

    @SerializedName("liveClasses")
    ArrayList<PkgData> liveClasses;

    public int getEbooksCount() {
        return ebooksCount;
    }

    public ArrayList<PkgData> getEbooksPkgs() {
        return ebooksPkgs;
    }

    public ArrayList<PkgData> getLiveClasses() {
        return liveClasses;
    }

    public int getOlcCount() {
        return olcCount;
    }

    public int getModels3DCount() {
        return models3DCount;
    }

    public ArrayList<PkgData> getModels3DPkgs() {
        return models3DPkgs;
    }

    public ArrayList<PkgData> getTestPkgs() {
        return testPkgs;
    }

    public int getTestSeriesCount() {
        return testSeriesCount;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<PkgData> getVideoPkgs() {
        return videoPkgs;
    }

    public int getVideosCount() {
        return videosCount;
    }
}
