/*
 * RxJava error consumer that sends each throwable both to the exception logger and, as an
 * analytics error, tagged for the retry path.
 */
package com.cynerix.modules.downloadVideos.ui.videos

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.analytics.Analytics
import io.reactivex.functions.Consumer

internal object RetryErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AnalyticsLogger.getInstance().logException(throwable)
        Analytics.logError("VideoActivity", throwable.message, "Failed in method retry")
    }
}
