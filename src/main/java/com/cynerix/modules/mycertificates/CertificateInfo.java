package com.cynerix.modules.mycertificates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A course certificate's set-up: the videos it asks for, and the preset ones of its group. */
public class CertificateInfo implements Serializable {

    @SerializedName("items")
    private ArrayList<CertificateItem> items;

    @SerializedName("presetItems")
    private ArrayList<CertificateItem> presetItems;

    public ArrayList<CertificateItem> getItems() {
        return items;
    }

    public ArrayList<CertificateItem> getPresetItems() {
        return presetItems;
    }
}
