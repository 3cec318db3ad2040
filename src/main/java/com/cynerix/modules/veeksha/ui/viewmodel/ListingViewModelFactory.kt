package com.cynerix.modules.veeksha.ui.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.modules.veeksha.repo.VeekshaListingUseCases

/** Makes a [ListingViewModel] over the injected use cases. */
class ListingViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val useCases: VeekshaListingUseCases,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ListingViewModel(useCases) as T
}
