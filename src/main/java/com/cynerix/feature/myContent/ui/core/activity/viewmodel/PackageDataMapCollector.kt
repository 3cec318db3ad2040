/*
 * Converts each MyContentItem with the view model's parentPackageUIMapper and forwards the result
 * as Resource.Success, mapping in the collecting coroutine's context.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class PackageDataMapCollector(
    private val downstream: FlowCollector<Resource<PackageUiModel>>,
    private val viewModel: PurchaseListingActivityViewModel
) : FlowCollector<MyContentItem> {
    override suspend fun emit(value: MyContentItem) {
        // A mapper exception propagates out of emit and ends the upstream collect.
        downstream.emit(Resource.Success(viewModel.parentPackageUIMapper.map(value)))
    }
}
