/*
 * Maps a response whose JSON carries four banner lists, keyed nshome, nsreco, nslist and
 * nsRevampHome, onto fields that Gson fills by those SerializedName keys; each element holds an id
 * and a tmp_id string.
 */
package com.cynerix.modules.nativestore.ads;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NativeGoogleDataModel extends ResponseMetadata {

    @SerializedName("nshome")
    private List<BannerItem> nsHome;
    @SerializedName("nsreco")
    private List<BannerItem> nsReco;
    @SerializedName("nslist")
    private List<BannerItem> nsList;
    @SerializedName("nsRevampHome")
    private List<BannerItem> homeRevampBanner;


    public List<BannerItem> getHomeRevampBanner() {
        return homeRevampBanner;
    }

    public List<BannerItem> getNsList() {
        return nsList;
    }

    public List<BannerItem> getNsReco() {
        return nsReco;
    }

    /**
     * Gson builds one of these per list element; a key absent from the JSON leaves the matching
     * field, or the whole list, null.
     */
    public static class BannerItem {
        @SerializedName("id")
        private String itemId;
        @SerializedName("tmp_id")
        private String tmpId;
        public String getItemId() {
            return itemId;
        }

        public String getTmpId() {
            return tmpId;
        }
    }
}
