package com.cynerix.modules.storefront.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * One e-book package as the storefront answers it: the package and its e-books.
 */
public class StorefrontEBookPackageInfo {

    @SerializedName("package")
    public StorefrontEBookPackage ebookPackage;

    @SerializedName("ebooks")
    private ArrayList<EbookDownloadItem> ebooks;

    public ArrayList<EbookDownloadItem> getEbooks() {
        return ebooks;
    }
}
