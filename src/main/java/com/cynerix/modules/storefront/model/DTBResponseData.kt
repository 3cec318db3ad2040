package com.cynerix.modules.storefront.model

import androidx.annotation.Keep
import ro.c_2

@Keep
data class DTBResponseData(
    @c_2("signedUrl")
    val signedUrl: String?,
    @c_2("tempS3Url")
    val tempS3Url: String?
)
