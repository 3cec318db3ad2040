/*
 * Hands the given Throwable to AnalyticsLogger's logException, returning Unit with no further
 * handling.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger

internal suspend fun handleSelectPinnedChildPackageListError(e: Throwable): Unit =
    AnalyticsLogger.getInstance().logException(e)
