/*
 * Passes one PagingData of package models to yourCoursesAdapter, suspending while the adapter
 * consumes it.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun PurchaseListingActivity.observeDataFromDbPackages(data: PagingData<PackageUiModel>) {
    yourCoursesAdapter.submitData(data)
}
