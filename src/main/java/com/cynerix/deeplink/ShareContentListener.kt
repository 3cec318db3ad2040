package com.cynerix.deeplink

import android.graphics.Bitmap
import android.net.Uri

/** A share sheet that DeepLinkBuilder hands the content and analytics details of a share to. */
interface ShareContentListener {
    fun setShareDetails(
        contentType: String,
        title: String,
        contentLink: String,
        source: String,
        destination: String,
        packageStatus: String,
        sharedOn: String,
        paidStatus: String,
        referrer: String
    )

    fun setShareContent(text: String?, caption: String?, bitmap: Bitmap?, imageUri: Uri?)
}
