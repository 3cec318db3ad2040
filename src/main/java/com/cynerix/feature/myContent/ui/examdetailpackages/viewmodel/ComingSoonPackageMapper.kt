/*
 * Converts one domain package into a UI package through the view model's
 * liveClassesPackageUIMapper, running the mapping on the IO dispatcher.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComingSoonPackageMapper(
    private val viewModel: ExamDetailPackageListingViewModel
) {
    suspend operator fun invoke(model: PackageDomainModel): PackageUiModel {
        // The caller suspends until mapping finishes, then resumes on its own dispatcher.
        return withContext(Dispatchers.IO) {
            viewModel.liveClassesPackageUIMapper.map(model)
        }
    }
}
