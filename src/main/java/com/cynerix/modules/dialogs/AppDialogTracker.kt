package com.cynerix.modules.dialogs

import android.content.Context
import com.cynerix.app.MainApp

/**
 * Which of the app's own pop-ups (feature update, app rating) may still show now; a blocking
 * dialog such as the single-session sign-out turns both off.
 */
class AppDialogTracker {

    fun update(context: Context?, canShowFeatureUpdate: Boolean, canShowRating: Boolean) {
        MainApp.getInstance().saveBoolean("pref_can_show_feature_update_dialog", canShowFeatureUpdate)
        MainApp.getInstance().saveBoolean("pref_can_show_rating_dialog", canShowRating)
    }
}
