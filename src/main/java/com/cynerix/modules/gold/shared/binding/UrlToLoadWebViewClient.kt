/*
 * WebView client whose legacy load-error callback has an empty body, so failed page loads get no
 * handling here.
 */
package com.cynerix.modules.gold.shared.binding

import android.webkit.WebView
import android.webkit.WebViewClient

class UrlToLoadWebViewClient internal constructor() : WebViewClient() {

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Load errors are deliberately ignored.
    }
}
