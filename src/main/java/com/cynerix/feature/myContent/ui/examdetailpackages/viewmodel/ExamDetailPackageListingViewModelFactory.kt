package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper

/** Makes an exam's package listing view model from the injected use case and mappers. */
class ExamDetailPackageListingViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val myContentUseCase: MyContentUseCase,
    private val childPackageUIMapper: ChildPackageUIMapper,
    private val liveClassesPackageUIMapper: LiveClassesPackageUIMapper,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ExamDetailPackageListingViewModel(myContentUseCase, childPackageUIMapper, liveClassesPackageUIMapper) as T
}
