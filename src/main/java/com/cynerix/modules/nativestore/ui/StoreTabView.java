package com.cynerix.modules.nativestore.ui;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.home.StoreTabData;

import java.util.List;

@SuppressLint("ViewConstructor")
public class StoreTabView extends LinearLayout {
    private BaseActivity activity;
    private List<StoreTabData> storeTabDataList;

    protected StoreTabView() {

        super(null);
    }

    private BaseActivity getActivity() {

        return activity;
    }

    /**
     * Both getters return the same list field, so either name gives the same instance.
     */
    public List<StoreTabData> getStoreTabDataList() {

        return storeTabDataList;
    }

    /**
     * Same list as getStoreTabDataList.
     */
    public List<StoreTabData> getStoreTabList() {

        return storeTabDataList;
    }
}
