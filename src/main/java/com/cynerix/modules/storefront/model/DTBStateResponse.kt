package com.cynerix.modules.storefront.model

import androidx.annotation.Keep
import ro.c_2

/**
 * data defaults to null, so check it before reading signedUrl or tempS3Url.
 */
@Keep
data class DTBStateResponse(
    @c_2("data")
    val data: DTBResponseData? = null
)
