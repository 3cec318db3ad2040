package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class UpdateSectionMapAction(
    private val viewModel: ExamDetailPackageListingViewModel
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait briefly before publishing the current sections.
        delay(500L)
        // Setting LiveData.value needs the main thread; sections is read only after the delay, so
        // changes made meanwhile are published.
        viewModel.sectionMapLiveData.value = viewModel.sections
    }
}
