/*
 * Supplies a content search screen with filter facets and paged exam results, both fetched through
 * ContentSearchUseCase and run on the IO dispatcher. Facets are cached by search term in a map
 * held by the activity-level view model, so a later request for the same term skips the use case.
 * Callers can also store a page index, position and expanded flag here, and an optional selected
 * tag id is matched to a tab index.
 */
package com.cynerix.modules.search.content.ui.search.viewModel

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData

import com.cynerix.modules.nativestore.model.FacetsData
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.db.content.SearchTags
import com.cynerix.modules.search.content.repo.ContentSearchUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

import com.cynerix.modules.search.content.repo.model.ExamDetail

class ContentSearchViewModel(
    private val contentSearchUseCase: ContentSearchUseCase,
    private val selectedId: Int?,
    private val activityViewModel: ContentSearchActivityViewModel,
) : ViewModel() {

    var pageIndex: Int = 0
    var position: Int = 0
    var expanded: Boolean=false

    private val selectedPosition by lazy { findSelectedTabIndex() }

    // Index of the tab whose tag id equals selectedId, or -1 if there is none.
    private fun findSelectedTabIndex(): Int {
        if (selectedId == null || selectedId < 0) return -1

        val selectedTag = SearchTags.values().find { it.id == selectedId } ?: return -1

        return filterTags.indexOfFirst { it.tagId == selectedTag.id }
    }

    /**
     * A tab's position in this list is the index that findSelectedTabIndex returns.
     */
    private val filterTags = listOf(
        SearchTab(SearchTags.VIDEOS),
        SearchTab(SearchTags.TEST_SERIES),
        SearchTab(SearchTags.ONLINE_LIVE_CLASSES),
        SearchTab(SearchTags.EBOOKS)
    )

    fun getFilterList(searchTerm: String): Flow<FacetsData> {
        // A cache hit returns a one-value flow straight away, and the use case is not called.
        if (activityViewModel.getFacetsCache().containsKey(searchTerm)) {
            return flowOf(activityViewModel.getFacetsCache()[searchTerm]!!)
        }
        val list = contentSearchUseCase.getFilterList(searchTerm).flowOn(Dispatchers.IO)
        return flow {
            list.collect {
                // Each value is written to the cache before it is emitted, so a repeat call with
                // the same term finds it. Nothing is fetched or cached until the returned flow is
                // collected.
                activityViewModel.getFacetsCache()[searchTerm] = it
                emit(it)
            }
        }
    }

    fun searchResults(
        searchUrl: String?,
        filterSelectionHashMap: Map<Int, Set<String>>,
        fromFilter: Boolean,
        filterUrl: String
    ): Flow<PagingData<ExamDetail>>? {
        // A null searchUrl gives a null result instead of an empty flow, so callers must handle
        // null.
        val data = searchUrl?.let {
            contentSearchUseCase.letSearchResultFlow(searchUrl, filterSelectionHashMap, fromFilter, filterUrl)
        }
        return data?.flowOn(Dispatchers.IO)

    }
}
