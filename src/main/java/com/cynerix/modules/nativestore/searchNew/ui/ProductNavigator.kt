package com.cynerix.modules.nativestore.searchNew.ui

import android.app.Activity
import com.cynerix.utils.Utils

/**
 * Opens a search result's product page. The page loads the product's price and coupons itself, so the
 * coupon and upgrade details the search row knows are not passed on.
 */
object ProductNavigator {

    @JvmStatic
    fun openProduct(
        activity: Activity, categories: String?, id: Int, sourceScreen: String, isUpgrade: Boolean,
        alreadyPaidPrice: Float, orderNumber: String, isFreeLiveClass: Boolean?
    ) {
        Utils.openProductDetail(activity, activity, id, null, false, categories, true, true, sourceScreen)
    }

    @JvmStatic
    fun openProductWithCoupon(
        activity: Activity, categories: String?, id: Int, sourceScreen: String, applyCoupon: Boolean, price: Int,
        discount: Int, couponCode: String?, isUpgrade: Boolean, alreadyPaidPrice: Float, orderNumber: String,
        isFreeLiveClass: Boolean?
    ) {
        openProduct(activity, categories, id, sourceScreen, isUpgrade, alreadyPaidPrice, orderNumber, isFreeLiveClass)
    }
}
