package com.cynerix.modules.nativestore.ads;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import vo.c_2;

/**
 * Holds four banner lists under the annotated keys. Getters return the stored lists themselves, so
 * any change a caller makes is seen here too.
 */
public class NativeGoogleDataModel extends ResponseMetadata {

    @c_2("nshome")
    private List<BannerItem> nsHome;
    @c_2("nsreco")
    private List<BannerItem> nsReco;
    @c_2("nslist")
    private List<BannerItem> nsList;
    @c_2("nsRevampHome")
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
     * One banner entry with two string ids.
     */
    public static class BannerItem {
        @c_2("id")
        private String itemId;
        @c_2("tmp_id")
        private String tmpId;
        public String getItemId() {
            return itemId;
        }

        public String getTmpId() {
            return tmpId;
        }
    }
}
