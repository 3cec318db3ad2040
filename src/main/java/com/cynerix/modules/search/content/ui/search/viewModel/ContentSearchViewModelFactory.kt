package com.cynerix.modules.search.content.ui.search.viewModel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.repo.ContentSearchUseCase

/** Makes the results' view model, preselecting the tag the search screen was opened with. */
class ContentSearchViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val contentSearchUseCase: ContentSearchUseCase,
    private val activityViewModel: ContentSearchActivityViewModel,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ContentSearchViewModel(contentSearchUseCase, activityViewModel.selectedTagId, activityViewModel) as T
}
