package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.app.AppConfig

/** Store addresses the live-class launcher reads a package's details from; the package id follows. */
object StoreEndpoints {
    val PRODUCT_DETAILS_URL: String
        get() = AppConfig.BASE_STOREFRONT_URL + "v1/products?packageId="
}
