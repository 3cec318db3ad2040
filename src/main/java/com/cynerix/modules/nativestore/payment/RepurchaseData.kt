/*
 * Carries package ids with primary-package and validity-extension values, defaulting to 0 and
 * false.
 */
package com.cynerix.modules.nativestore.payment

import androidx.annotation.Keep

@Keep
data class RepurchaseData (
    val packageIds: ArrayList<String>?,
    val primaryPackage: Int? = 0,
    val validityExtensionAllowed: Boolean? = false
)
