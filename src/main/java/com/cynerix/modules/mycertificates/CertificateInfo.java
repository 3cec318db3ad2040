package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A course certificate's set-up: the videos it asks for, the preset ones of its group and the ratings given. */
public class CertificateInfo implements Serializable {

    @SerializedName("items")
    private ArrayList<CertificateItem> items;

    @SerializedName("presetItems")
    private ArrayList<CertificateItem> presetItems;

    /** The ratings the completed classes are given, the first one for all. */
    @SerializedName("ratings")
    private ArrayList<CertificateItem> ratings;

    public ArrayList<CertificateItem> getItems() {
        return items;
    }

    public ArrayList<CertificateItem> getPresetItems() {
        return presetItems;
    }

    public ArrayList<CertificateItem> getRatings() {
        return ratings;
    }
}
