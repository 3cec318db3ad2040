package com.cynerix.modules.nativestore.view_models;

import com.cynerix.core.data.Resource;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.order.MyOrderDetailData;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object maps to one MyOrderDetailData, which becomes the Resource payload on
 * success.
 */
public class MyOrderDetailListDataResponse extends ResponseMetadata {

    @SerializedName("data")
    public MyOrderDetailData cartProductDataList;
}
