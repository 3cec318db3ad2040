package com.cynerix.modules.storefront.testanalysis

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * A package's content changed (a test of it was submitted): the package's continue-learning items of that category
 * are synced again in the background, so My Content shows the new progress. Returns at once.
 */
class UpdateContentUseCase @Inject constructor(private val myContentUseCase: MyContentUseCase) {

    suspend fun updateContent(packageId: Int, contentId: Int, category: PackageCategories) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { myContentUseCase.syncContinueLearning(packageId, category).firstOrNull() }
        }
    }
}
