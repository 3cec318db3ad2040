package com.cynerix.feature.myContent.ui.comingsoonsection.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper

/** Makes the coming-soon list's view model from the injected use case and mapper. */
class ComingSoonSectionViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val myContentUseCase: MyContentUseCase,
    private val liveClassesPackageUIMapper: LiveClassesPackageUIMapper,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ComingSoonSectionViewModel(myContentUseCase, liveClassesPackageUIMapper) as T
}
