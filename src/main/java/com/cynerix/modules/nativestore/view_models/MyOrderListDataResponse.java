package com.cynerix.modules.nativestore.view_models;

import com.cynerix.core.data.Resource;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.order.MyOrderData;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" key holds the list passed straight into the Resource.
 */
public class MyOrderListDataResponse extends ResponseMetadata {

    @SerializedName("data")
    List<MyOrderData> cartProductDataList;
}
