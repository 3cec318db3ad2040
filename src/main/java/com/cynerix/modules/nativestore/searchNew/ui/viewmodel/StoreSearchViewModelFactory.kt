package com.cynerix.modules.nativestore.searchNew.ui.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.modules.nativestore.searchNew.repo.StoreSearchUseCase

/** Makes the store search screen's view model over the injected use case. */
class StoreSearchViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val useCase: StoreSearchUseCase,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        StoreSearchViewModel(useCase) as T
}
