package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.app.MainApp

/** The language the app shows now (its resources' locale), as the live player's chat and captions take it. */
object LocaleManager {
    @JvmStatic
    fun getCurrentLocale(): String =
        MainApp.getInstance().resources.configuration.locales[0].language
}
