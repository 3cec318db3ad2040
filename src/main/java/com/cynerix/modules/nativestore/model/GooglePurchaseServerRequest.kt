/*
 * Holds the order, product and token fields sent to the purchase server; only productId is
 * non-null.
 */
package com.cynerix.modules.nativestore.model

import androidx.annotation.Keep

@Keep
data class GooglePurchaseServerRequest(
    val orderId: String?,
    val googleOrderId: String?,
    val productId: String,
  val purchaseToken: String?
)
