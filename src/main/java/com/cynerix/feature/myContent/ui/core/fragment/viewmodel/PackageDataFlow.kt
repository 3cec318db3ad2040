/*
 * Maps each content item from the upstream flow to a package UI model through the view model's
 * parent package mapper and emits it wrapped in Resource.Success.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class PackageDataFlow(
    private val upstream: Flow<MyContentItem>,
    private val viewModel: MyContentFragmentViewModel
) : Flow<Resource.Success<PackageUiModel>> {
    override suspend fun collect(collector: FlowCollector<Resource.Success<PackageUiModel>>) {
        // An exception from upstream or from the mapper ends collection and propagates to whoever
        // collects this flow.
        upstream.collect {
            // The mapping runs in the collector's coroutine context, with no switch to the IO
            // dispatcher as in FetchParentPackagesTransform.
            val model = viewModel.parentPackageUIMapper.map(it)
            collector.emit(Resource.Success(model))
        }
    }
}
