package com.cynerix.modules.mycertificates;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/** A package's certificate rules, per content type ("VIDEOS", "ONLINE_LIVE_CLASS"). */
public class CertificateConfigResponse extends ResponseMetadata {

    @SerializedName("data")
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("certificates")
        private HashMap<String, CertificateInfo> certificates = new HashMap<>();

        public HashMap<String, CertificateInfo> getCertificates() {
            return certificates;
        }
    }
}
