package com.cynerix.modules.videos.pojos;

/**
 * A package id with its detail (null while none is cached or served).
 */
public class PackageWithDetail {

    private final int packageId;
    private final PackageDetail packageDetail;

    public PackageWithDetail(int packageId, PackageDetail packageDetail) {
        this.packageId = packageId;
        this.packageDetail = packageDetail;
    }

    public int getPackageId() {
        return packageId;
    }

    public PackageDetail getPackageDetail() {
        return packageDetail;
    }
}
