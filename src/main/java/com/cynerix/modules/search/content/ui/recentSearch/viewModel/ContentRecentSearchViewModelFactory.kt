package com.cynerix.modules.search.content.ui.recentSearch.viewModel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.repo.ContentRecentSearchUseCase

/** Makes the recent-search page's view model. */
class ContentRecentSearchViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val contentRecentSearchUseCase: ContentRecentSearchUseCase,
    private val myContentUseCase: MyContentUseCase,
    private val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    private val activityViewModel: ContentSearchActivityViewModel,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ContentRecentSearchViewModel(contentRecentSearchUseCase, myContentUseCase, recentlyViewedUIMapper, activityViewModel) as T
}
