/*
 * Holds the working state of a content filter dialog: a map from FilterMap id to the selected
 * value ids, plus fixed lists of sort and filter options. The map is a copy of the caller's
 * selections with the category entry removed, built on first access of selectionMap.
 * updateSelection edits it in place. getSortBy and hasActiveFilters read it. Paged content and
 * sub-category lists are passed through from the use case as LiveData.
 */
package com.cynerix.modules.search.content.ui.filter.viewModel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.cynerix.modules.search.content.repo.ContentFilterUseCase
import com.cynerix.modules.search.content.repo.model.ContentItem
import com.cynerix.modules.search.content.repo.model.FilterItem
import com.cynerix.modules.search.content.db.filter.FilterMap
import com.cynerix.modules.search.content.db.filter.SortMap

class ContentFilterDialogViewModel(
    private val contentFilterUseCase: ContentFilterUseCase,
    filterSelectionHashMap: MutableMap<Int, MutableSet<Long>>
) : ViewModel() {
    private val sortOptions: List<FilterItem> = listOf(
        FilterItem(SortMap.RECENTLY_ADDED),
        FilterItem(SortMap.ALPHABETICAL)
    )

    private val filterOptions: List<FilterItem> = listOf(
        FilterItem(FilterMap.COURSE),
        FilterItem(FilterMap.EXAM_TYPE),
        FilterItem(FilterMap.FACULTY),
        FilterItem(FilterMap.LANGUAGE)
    )

    // Working copy of the incoming selections, without the category filter
    private val filterSelectionsLazy: Lazy<MutableMap<Int, MutableSet<Long>>> = lazy {
        // The map and each value set are copied, so changes here stay out of the caller's sets.
        filterSelectionHashMap.mapValues { it.value.toMutableSet() }.toMutableMap()
            .apply { remove(FilterMap.CATEGORY.id) }
    }

    fun resetSelections() {
        selectionMap.clear()
        // Reset keeps only the default sort value 0, so hasActiveFilters then returns false.
        selectionMap[FilterMap.SORT_BY.id] = mutableSetOf(0L)
    }

    fun getPagedItems(selectedTabIndex: Int): LiveData<PagedList<ContentItem>> {
        return contentFilterUseCase.getPagedContent(selectedTabIndex)
    }

    /** The values of one filter section (a FilterMap id) that the cached content has. */
    fun getSubCategories(categoryId: Int): LiveData<List<FilterItem>> {
        return contentFilterUseCase.getSubCategories(categoryId)
    }

    fun getFilterOptions(): List<FilterItem> {
        // This marks the first section (COURSE) selected on every call, and returns the shared
        // list itself.
        filterOptions[0].isSelected = ObservableBoolean(true)
        return filterOptions
    }

    fun getFilterSelections(): MutableMap<Int, MutableSet<Long>> = selectionMap

    fun getSortBy(): Int {
        // If sort-by is missing or empty, this stays 0. Otherwise the last value iterated wins;
        // for example, {SORT_BY: {1}} gives 1.
        var sortBy = 0
        getFilterSelections()[FilterMap.SORT_BY.id]?.also {
            if (it.isNotEmpty()) {
                it.forEach {
                    sortBy = it.toInt()
                }
            }
        }
        return sortBy
    }

    fun getSortOptions(sortById: Int): List<FilterItem> {
        // sortById indexes the two-item list, so only 0 or 1 avoid an IndexOutOfBoundsException.
        sortOptions[sortById].let { filterItem ->
            filterItem.isSelected = ObservableBoolean(true)
        }
        return sortOptions
    }

    /**
     * Delegating to the Lazy means the copy is made on first read.
     */
    val selectionMap: MutableMap<Int, MutableSet<Long>> by filterSelectionsLazy

    fun hasActiveFilters(): Boolean =
        if (selectionMap.size > 1) true else
            selectionMap[FilterMap.SORT_BY.id]?.firstOrNull()?.let { it != 0L } ?: false


    fun updateSelection(key: Int, value: Long, isSelected: Boolean) {
        if (isSelected) {

            if (selectionMap.containsKey(key)) {
                // this is sort by options get value different every time
                if (key == FilterMap.SORT_BY.id)
                    // Clearing first keeps at most one sort value, so getSortBy reads a single
                    // choice.
                    selectionMap[key]?.clear()

                selectionMap[key]?.add(value)
            } else {
                selectionMap[key] = HashSet<Long>().apply { add(value) }
            }

        } else {
            if (selectionMap.containsKey(key)) {
                selectionMap[key]?.also {
                    // remove returns false for an absent value, which leaves the key in place; the
                    // key is dropped only when its last value goes.
                    if (it.remove(value) && it.isEmpty()) {
                        selectionMap.remove(key)
                    }
                }
            }
        }
    }
}
