package com.cynerix.modules.search.content

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.modules.search.content.repo.ContentRecentSearchUseCase

/** Makes the search screen's view model; the tag a caller preselects comes in the extra "selectedTagId". */
class ContentSearchViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val contentRecentSearchUseCase: ContentRecentSearchUseCase,
    private val extras: Bundle?
) : AbstractSavedStateViewModelFactory(owner, extras) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        val tagId = if (extras?.containsKey("selectedTagId") == true) extras.getInt("selectedTagId") else null
        return ContentSearchActivityViewModel(contentRecentSearchUseCase, tagId) as T
    }
}
