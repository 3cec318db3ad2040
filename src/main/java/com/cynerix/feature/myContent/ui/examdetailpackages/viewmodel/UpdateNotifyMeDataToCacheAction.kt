/*
 * Captures a package id and its notify-me flag, then on invocation hands both to the view model's
 * use case to update the cached value.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class UpdateNotifyMeDataToCacheAction(
    private val viewModel: ExamDetailPackageListingViewModel,
    private val packageId: Int,
    private val notifyMe: Boolean
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.myContentUseCase.updateNotifyMeDataToCache(packageId, notifyMe)
    }
}
