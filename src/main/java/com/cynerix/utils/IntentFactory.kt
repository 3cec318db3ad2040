package com.cynerix.utils

import android.content.Context
import android.content.Intent
import com.cynerix.modules.home.HomeActivity

/** Intents to the app's main screens. */
object IntentFactory {
    /** Home, brought to the front over the screens above it; [tab] and [fromNotification] go along as extras. */
    @JvmStatic
    fun createHomeIntent(context: Context, tab: Int, fromNotification: Boolean): Intent =
        Intent(context, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("tab", tab)
            .putExtra("fromNotification", fromNotification)
}
