/*
 * Holds the fields of one store purchase, including appOrderID, kept intact under shrinking by
 * Keep.
 */
package com.cynerix.modules.nativestore.model

import androidx.annotation.Keep

@Keep
data class GooglePurchase(
    val appOrderID: String,
    val orderId: String?,
    val purchaseTime: Long,
    val purchaseState: Int,
    val quantity: Int,
    val isAcknowledged: Boolean,
    val packageName: String,
    val purchaseToken: String,
    val productId: String
)
