/*
 * Adapts a UI-package collector to accept domain packages: each PackageDomainModel is mapped
 * through the view model's childPackageUIMapper, then passed to the wrapped collector.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class FetchOneChildPackageMapCollector(
    private val collector: FlowCollector<PackageUiModel?>,
    private val viewModel: MyContentFragmentViewModel
) : FlowCollector<PackageDomainModel?> {
    override suspend fun emit(value: PackageDomainModel?) {
        // Only the mapping runs on Dispatchers.IO; emit itself stays in the caller's context, as
        // Flow requires emissions from the collecting coroutine.
        return collector.emit(withContext(Dispatchers.IO) {
            // A null domain value skips the mapper and is forwarded as null.
            value?.let { viewModel.childPackageUIMapper.map(it) }
        })
    }
}
