/*
 * Flow collector that casts each upstream value to a list of domain packages and maps it to UI
 * models with the child-package list task on the IO dispatcher.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
internal class SelectPinnedChildPackageListCollector<T>(
    private val collector: FlowCollector<List<PackageUiModel>>,
    private val viewModel: ExamDetailPackageListingViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val list = value as List<PackageDomainModel>
        val modelList = withContext(Dispatchers.IO) {
            SelectPinnedChildPackageListTask(
                list = list,
                viewModel = viewModel
            ).run()
        }
        // Emission happens after withContext returns, so the wrapped collector receives the list
        // in the collecting coroutine's original context, not on IO.
        collector.emit(modelList)
    }
}
