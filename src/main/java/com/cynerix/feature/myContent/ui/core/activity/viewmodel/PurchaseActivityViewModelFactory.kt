package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper

/** Makes the package dashboard's view model from the injected use case and mappers. */
class PurchaseActivityViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val myContentUseCase: MyContentUseCase,
    private val continueLearningUIMapper: ContinueLearningUIMapper,
    private val liveClassesContentUIMapper: LiveClassesContentUIMapper,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        PurchaseActivityViewModel(myContentUseCase, continueLearningUIMapper, liveClassesContentUIMapper) as T
}
