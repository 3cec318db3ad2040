package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recorded-course package's detail as the server sends it and AppDatabase caches it.
 */
public class PackageDetail implements Serializable {

    @SerializedName("data")
    private PackageDetailData data;

    @SerializedName("title")
    private String title;

    @SerializedName("purchased")
    private boolean purchased;

    @SerializedName("inMyContent")
    private boolean inMyContent;

    @SerializedName("certificateEnabled")
    private boolean certificateEnabled;

    /** Whether the package lets its videos be downloaded for offline viewing. */
    @SerializedName("downloadEnabled")
    private boolean downloadEnabled;

    @SerializedName("parentPackage")
    private com.cynerix.modules.storefront.model.ParentPackage parentPackage;

    /** The package this one was bought in, or null. */
    public com.cynerix.modules.storefront.model.ParentPackage getParentPackage() {
        return parentPackage;
    }

    public PackageDetailData getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isInMyContent() {
        return inMyContent;
    }

    public boolean isCertificateEnabled() {
        return certificateEnabled;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    /** The subjects and videos of the package (its data). */
    public PackageDetailData getContent() {
        return data;
    }
}
