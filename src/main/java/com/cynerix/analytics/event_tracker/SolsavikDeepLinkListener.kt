/*
 * Turns a Solsavik deep-link callback into a launch of HomeActivity. The dcat value goes in as an
 * extra and the URL-decoded deep_link value becomes the intent data. Links without deep_link are
 * ignored.
 */
package com.cynerix.analytics.event_tracker

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cynerix.modules.home.HomeActivity
import com.solsavik.sdk.DeepLink
import com.solsavik.sdk.DeepLinkListener
import java.net.URLDecoder

class SolsavikDeepLinkListener(private val context: Context) : DeepLinkListener {

    override fun onDeepLinking(deepLink: DeepLink) {
        if (deepLink.data.get("deep_link") != null) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("dcat", deepLink.getStringValue("dcat"))
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK with it
            // replaces whatever task was already running.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = deepLink.data.get("deep_link")?.let {
                Uri.parse(URLDecoder.decode(it as String, "UTF-8"))
            }
            context.startActivity(intent)
        }
    }

}
