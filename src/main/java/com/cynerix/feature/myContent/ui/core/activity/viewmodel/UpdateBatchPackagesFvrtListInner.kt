/*
 * Passes a package's favourite-list change, with its exam id and package item, straight to the
 * content use case.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.batch.Packages

internal suspend inline fun PurchaseActivityViewModel.updateBatchPackagesFvrtListInner(
    packageId: Int,
    examId: Int,
    item: Packages
) {
    myContentUseCase.updateBatchPackagesFavouriteList(packageId, examId, item)
}
