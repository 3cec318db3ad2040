/*
 * Holds the state of a content search screen: the debounced query, a recent-search status,
 * sub-category and filter selections, and a cache of facets per term. Typed text goes through
 * onTextChanged. After a 500 ms wait, a query longer than two characters is published to the query
 * LiveData and recorded as a recent search, while blank input emits a clear event on
 * actionEventsFlow. Recent-search inserts and analytics requests run in viewModelScope through
 * ContentRecentSearchUseCase, and their failures go to AnalyticsLogger instead of being thrown.
 * The selection and filter maps are plain mutable maps that callers read and change directly.
 */
package com.cynerix.modules.search.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.nativestore.model.FacetsData
import com.cynerix.modules.search.content.repo.ContentRecentSearchUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.cynerix.modules.search.content.repo.model.UserAnalyticsRequest

class ContentSearchActivityViewModel(
    private val contentRecentSearchUseCase: ContentRecentSearchUseCase,
    val selectedTagId: Int?

) : ViewModel() {

    private val _statusLiveData = MutableLiveData<STATUS>()
    private var searchJob: Job? = null
    private val _facetsCache = mutableMapOf<String, FacetsData>()
    private val _queryLiveData = MutableLiveData<String>()
    /**
     * Selected sub-category ids by category id. Only updateSubCategory adds entries, and it drops
     * a category once its set is empty, so every entry holds at least one id.
     */
    private val _subCategorySelections = mutableMapOf<Int, MutableSet<String>>()
    /**
     * Last query acted on, compared with the raw typed text in onTextChanged so the same text is
     * not handled twice. addRecentSearch stores it untrimmed, and the blank path stores it as
     * empty.
     */
    var currentQuery: String? = null
    var searchActive = false


    /**
     * Created with no replay, so a clear event emitted while nothing is collecting is lost.
     */
    private val actionEvents = MutableSharedFlow<SearchEvent>()
    val actionEventsFlow = actionEvents.asSharedFlow()


    fun getSearchJob(): Job? {
        return searchJob
    }
    fun getStatusLiveData(): LiveData<STATUS> {
        return _statusLiveData
    }

    /**
     * Returns the live backing map, the facets of each search term already fetched.
     */
    fun getFacetsCache(): MutableMap<String, FacetsData> {
        return _facetsCache
    }

    fun getQueryLiveData(): LiveData<String> {
        return _queryLiveData
    }


    fun getSubCategorySelections(): Map<Int, Set<String>> {
        return _subCategorySelections
    }

    /** The content filter dialog's applied selections: values (as Long) by FilterMap id. */
    private val _appliedFilters = mutableMapOf<Int, MutableSet<Long>>()

    fun getAppliedFilters(): MutableMap<Int, MutableSet<Long>> {
        return _appliedFilters
    }

    fun applyFilters(selections: Map<Int, MutableSet<Long>>) {
        _appliedFilters.clear()
        // The map keeps the caller's set instances, so later changes to those sets show up here
        // too.
        _appliedFilters.putAll(selections)
    }

    fun clearFilters() {
        _appliedFilters.clear()
    }




    fun addRecentSearch(queryString: String) {
        // Status moves from Loading to Succeeded or Failure. The stored recent search is trimmed,
        // but currentQuery keeps the text as given.
        viewModelScope.launch {
            try {
                currentQuery = queryString
                _statusLiveData.value = STATUS.Loading
                contentRecentSearchUseCase.insertRecentSearch(queryString.trim())
                _statusLiveData.value = STATUS.Succeeded
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
                _statusLiveData.value = STATUS.Failure
            }
        }
    }

    fun clearSubCategories() {
        _subCategorySelections.clear()
    }



    fun insertRecentSearch() {

        // Re-inserts the last posted query. If no query has been posted yet, the value is null and
        // nothing is launched.
        val query= getQueryLiveData().value
        query?.let{
            viewModelScope.launch {
                try {
                    contentRecentSearchUseCase.insertRecentSearch(it.trim())
                } catch (e: Exception) {
                    AnalyticsLogger.getInstance().logException(e)
                }
            }
        }
    }



    fun onTextChanged(text: String) {
        searchJob = viewModelScope.launch {
            searchJob?.cancel()

            // Debounce typing before acting on the query
            delay(500)
            val query = text.trim()
            if (!isActive) return@launch
            // Example: "abc" posts "abc" and records it. "ab" does nothing. "  " trims to empty,
            // so currentQuery becomes "" and ClearSearchEvent is emitted.
            if (currentQuery != text) {
                if (query.length > 2) {

                    postQuery(query)

                    addRecentSearch(text)
                } else if (query.isEmpty()) {
                    currentQuery = query
                    actionEvents.emit(SearchEvent.ClearSearchEvent)
                }
            }
        }

    }

    private fun postQuery(query:String){
        _queryLiveData.value = query
    }


    fun updateSubCategory(
        categoryId: Int,
        subCategoryId: String,
        selected: Boolean
    ) {


        // Example: selecting "a" and then "b" under category 3 gives {3: {a, b}}. Deselecting both
        // removes key 3. Deselecting an id that is not present changes nothing.
        if (selected) {
            if (_subCategorySelections.containsKey(categoryId)) {
                _subCategorySelections[categoryId]?.add(subCategoryId)
            } else {
                _subCategorySelections[categoryId] = hashSetOf(subCategoryId)
            }
        } else {
            if (_subCategorySelections.containsKey(categoryId)) {
                val oldSet = _subCategorySelections[categoryId]
                val isRemoved =
                    oldSet?.remove(subCategoryId) ?: false

                if (isRemoved && oldSet.isNullOrEmpty()) {
                    _subCategorySelections.remove(categoryId)
                }
            }
        }
    }



    /**
     * ClearSearchEvent is sent from onTextChanged when the typed text trims to empty.
     */
    interface SearchEvent {
        data object ClearSearchEvent : SearchEvent

    }



    /**
     * Returns the launched Job. Any exception from building or sending the request is logged, not
     * rethrown.
     */
    fun logUserAnalytics(
        userId: String,
        deviceId: String,
        packageId: Int,
        categories: String?,
        courses: String?,
        languages: String?,
        keyFor: Int,
        contentType: String?,
        searchTerm: String
    ) = viewModelScope.launch {
        try {

            val userAnalyticsReq = UserAnalyticsRequest(
                userId,
                deviceId,
                packageId,
                categories,
                courses,
                languages,
                keyFor,
                contentType,
                searchTerm
            )
            contentRecentSearchUseCase.userAnalyticsReq(userAnalyticsReq)
        } catch (e: java.lang.Exception) {
            AnalyticsLogger.getInstance().logException(e)
        }
    }




}
