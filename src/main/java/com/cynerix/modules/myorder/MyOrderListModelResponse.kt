package com.cynerix.modules.myorder

import com.cynerix.modules.basecomponent.ResponseMetadata
import com.cynerix.modules.nativestore.model.order.MyOrderData
import com.google.gson.annotations.SerializedName

/** One page of the user's orders, newest first. */
class MyOrderListModelResponse : ResponseMetadata() {
    @SerializedName("data")
    val orders: List<MyOrderData>? = null
}
