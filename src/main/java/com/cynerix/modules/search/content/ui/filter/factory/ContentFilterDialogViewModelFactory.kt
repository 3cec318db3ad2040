package com.cynerix.modules.search.content.ui.filter.factory

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.modules.search.content.repo.ContentFilterUseCase
import com.cynerix.modules.search.content.ui.filter.viewModel.ContentFilterDialogViewModel

/** Makes the content filter dialog's view model over the selections the search has applied. */
class ContentFilterDialogViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val contentFilterUseCase: ContentFilterUseCase,
    private val appliedFilters: MutableMap<Int, MutableSet<Long>>,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ContentFilterDialogViewModel(contentFilterUseCase, appliedFilters) as T
}
