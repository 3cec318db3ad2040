/*
 * Suspending extension on PurchaseActivityViewModel that forwards parentPackageId straight to
 * myContentUseCase.syncTodayLiveClasses.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

internal suspend fun PurchaseActivityViewModel.syncTodayLiveClasses(parentPackageId: Int) {
  myContentUseCase.syncTodayLiveClasses(parentPackageId)
}
