package com.cynerix.feature.myContent.data

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase

/** Makes the batch list's view model from the injected use cases and mapper. */
class BatchViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val batchUseCase: BatchNotificationUseCase,
    private val myContentUseCase: MyContentUseCase,
    private val batchPackageUIMapper: PackagesMapper,
) : AbstractSavedStateViewModelFactory(owner, null) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        BatchViewModel(batchUseCase, myContentUseCase, batchPackageUIMapper) as T
}
