package com.cynerix.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The live player's settings in the app config (AppConfig.getIvsConfig): issue reporting,
 * captions, picture-in-picture, how often to retry a stream, how often (s) a raised hand sends
 * its latency, headers for the player's services, the chat's quality caps and the downstream speed
 * (kbps) below which the class's buffering counts as the network's.
 */
public class IvsConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("reportingEnabled")
    private boolean reportingEnabled;
    @SerializedName("captionsEnabled")
    private boolean captionsEnabled;
    @SerializedName("pipEnabled")
    private boolean pipEnabled;
    @SerializedName("retryLimit")
    private int retryLimit = 29;
    @SerializedName("intervalSeconds")
    private long intervalSeconds;
    @SerializedName("customHeaders")
    private LinkedHashMap<String, String> customHeaders;
    @SerializedName("qualityLimits")
    private LinkedHashMap<String, Integer> qualityLimits;
    @SerializedName("networkMinBandwidth")
    private int networkMinBandwidth;

    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public boolean isCaptionsEnabled() {
        return captionsEnabled;
    }

    public boolean isPipEnabled() {
        return pipEnabled;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public long getIntervalSeconds() {
        return intervalSeconds;
    }

    public LinkedHashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }

    public LinkedHashMap<String, Integer> getQualityLimits() {
        return qualityLimits;
    }

    public int getNetworkMinBandwidth() {
        return networkMinBandwidth;
    }
}
