/*
 * Forwards a package's exam mode flag to the use case's cache update, unchanged, on the caller's
 * dispatcher.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

internal suspend inline fun PurchaseActivityViewModel.updateIsExamModeEnabledToCacheInner(packageId: Int, isExamModeEnabled: Boolean) {
    myContentUseCase.updateIsExamModeEnabledToCache(packageId, isExamModeEnabled)
}
