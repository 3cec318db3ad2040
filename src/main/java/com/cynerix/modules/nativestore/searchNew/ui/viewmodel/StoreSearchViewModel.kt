/*
 * Backs the store search screen: the UI sets the plain fields, and the view model exposes LiveData
 * for primary filters, paged product results and recent searches paired with trending data.
 * loadData joins the recent-searches flow with a single trending fetch run on the IO dispatcher.
 * loadSearchResults pages products through the use case, passing this view model in.
 * selectPrimaryFilter edits the filter list in place and re-posts it, and the track* methods
 * report to Analytics.
 */
package com.cynerix.modules.nativestore.searchNew.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.nativestore.pojo.Pair
import com.cynerix.modules.nativestore.searchNew.repo.StoreSearchUseCase
import com.cynerix.modules.nativestore.searchNew.repo.response.PrimaryFilterModel
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData
import com.cynerix.modules.nativestore.searchNew.repo.response.TrendingResponseData
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.cynerix.modules.search.content.repo.model.RecentSearch
import com.cynerix.analytics.Analytics
import com.cynerix.modules.nativestore.searchNew.repo.response.TrendingSearchPostRequest
import com.cynerix.core.data.Resource

class StoreSearchViewModel(
    private val searchUseCase: StoreSearchUseCase
) : ViewModel() {

    var showFilters: Boolean = false
    /**
     * Starts as "All"; selectPrimaryFilter replaces it with the chosen item's filter, and
     * trackListClick reports it with every click.
     */
    var selectedFilter: String = "All"
    var trendingSelection: String = ""
    var searchUrl: String = ""
    var searchQuery: String = ""
    /**
     * Written by loadData on each combined emission; it is false only when trending failed, there
     * are no recent searches and Utils.isNetworkAvailable() returns false.
     */
    var hasResults: Boolean = false
    var hasError: Boolean = false
    var secondaryFilter: String = ""
    var isPremium: Boolean = false
    /**
     * List name that trackListClick reports for clicks that are not upgrades.
     */
    var listName: String = "most_buyed_courses"
    var isSubscribed: Boolean = false
    var showFreeLiveClass: Boolean = false
    var showSuggestions: Boolean = false
    var trendFilter = ""
    var courseFilter = ""
    /** Set when the screen opens with a query of its own (a tab, category or product name): nothing is saved as a recent search. */
    var isPrefilledSearch: Boolean = false

    /**
     * primaryFilters and primaryFilterList both return this one instance; the second is typed
     * mutable so callers can post a new list.
     */
    private val primaryFilterListLiveData by lazy {
        MutableLiveData<ArrayList<PrimaryFilterModel>>()
    }

    private val searchLiveData by lazy {
        MutableLiveData<PagingData<ProductData>>()
    }

    val primaryFilters: LiveData<ArrayList<PrimaryFilterModel>>
        get() = primaryFilterListLiveData

    val primaryFilterList: MutableLiveData<ArrayList<PrimaryFilterModel>>
        get() = primaryFilterListLiveData

    val searchResults: LiveData<PagingData<ProductData>>
        get() = searchLiveData

    //--------Trending-------------
    private val trendingApiLiveData by lazy { MutableLiveData<Pair<List<RecentSearch>, Resource<TrendingResponseData>>>() }

    val trendingResponse: LiveData<Pair<List<RecentSearch>, Resource<TrendingResponseData>>>
        get() = trendingApiLiveData

    /**
     * Emits exactly one Resource. The category id falls back to an empty string when none is
     * selected. Any failure, including a returned Resource.Error, is logged once and emitted as
     * Resource.Error.
     */
    private fun fetchTrendingData(): Flow<Resource<TrendingResponseData>> {
        return flow {
            val selectedCategoryId =
                ExamDataProvider.getInstance().getSelectedCategoryId().orEmpty()
            val selectedCategoryTagId = ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero()
            val response =
                searchUseCase.fetchTrendingData(selectedCategoryId, selectedCategoryTagId)
            if (response is Resource.Error) {
                // Throwing sends returned errors through the same catch as thrown ones, so both
                // are logged.
                throw response.throwable
            }
            emit(response)
        }.catch { exception ->
            AnalyticsLogger.getInstance().logException(exception)
            emit(Resource.Error(exception))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * combine emits only after both flows have emitted once, then again on each new
     * recent-searches list, paired with the single trending result.
     */
    fun loadData() = viewModelScope.launch {

        searchUseCase.getRecentSearches()
            .combine(fetchTrendingData()) { recentSearchQueries, response ->
                Pair(recentSearchQueries, response)
            }.catch {
                AnalyticsLogger.getInstance().logException(it)
                // A failure upstream ends the flow with an empty recent list and the error in
                // place of trending data.
                emit(Pair(emptyList(), Resource.Error(it)))
            }
            .conflate()
            .collectLatest {
                // With no trending data and no recent searches, the result depends on Utils
                hasResults = if (it.second is Resource.Error
                        && it.first.isNullOrEmpty()) Utils.isNetworkAvailable() else true
                // hasResults is written before the value is posted, so observers that read it on
                // the change see the current value.
                trendingApiLiveData.value = it
            }
    }

    /**
     * Each track* method passes its arguments to Analytics and changes no state; only
     * trackListClick also adds the list name and selectedFilter.
     */
    fun trackEvent(type: String?, position: Int) {
        Analytics.trackSearchEvent(
            type,
            position
        )
    }

    /**
     * Fire-and-forget: the post result is ignored. The user name goes through toLong, so it must
     * be numeric text.
     */
    fun postTrending(position: Int, trendName: String?, searchTerm: String) {
        val categoryId = ExamDataProvider.getInstance().getSelectedCategoryId() ?: ""
        val request = TrendingSearchPostRequest(
            trendName,
            categoryId.toString(),
            position.toString(),
            searchTerm,
            "PACKAGE",
            MainApp.getInstance().discourseUserName.toLong(),
        )
        viewModelScope.launch {
            searchUseCase.postTrendingData(request)
        }
    }

    fun trackPrimaryFilter(selectedPrimaryFilter: String) {
        Analytics.trackPrimaryFilterSelected(selectedPrimaryFilter)
    }

    fun trackListClick(slug: String?, item: String?, isUpgrade: Boolean, position: Int) {
        // Upgrade clicks are logged under the fixed name "upgrade list", all others under
        // listName.
        if (isUpgrade) {
            Analytics.trackListItemClick(
                "upgrade list", slug,
                item,
                selectedFilter,
                position
            )
        } else {
            Analytics.trackListItemClick(
                listName,
                slug,
                item,
                selectedFilter,
                position
            )
        }
    }

    /**
     * The third argument is true only when a typed query is set, even if a different searchUrl is
     * passed.
     */
    fun searchProducts(searchUrl: String): Flow<PagingData<ProductData>> {
        return searchUseCase.letSearchResultFlow(
            searchUrl, this, searchQuery.isNotEmpty()
        )
    }

    fun trackSearchTerm(searchTerm: String) {
        Analytics.trackSearchTerm(searchTerm)
    }

    fun trackSearchAction(searchTerm: String, event: String) {
        Analytics.trackSearchAction(searchTerm, event)
    }

    fun trackTrendSelected(trendSelected: String, position: Int) {
        Analytics.trackTrendSelected(trendSelected, position)
    }

    /**
     * Marks only the item at position as selected. Example: with 4 items and position 2, items 0,
     * 1 and 3 become false and selectedFilter takes item 2's filter. If position is out of range,
     * every item is cleared and selectedFilter keeps its old value.
     */
    fun selectPrimaryFilter(position: Int) {
        primaryFilters.value?.let { filterList ->
            filterList.forEachIndexed { index, data ->
                data.isSelected = position == index
                if (position == index) {
                    selectedFilter = data.filter
                }
            }
        }
        // The items were changed in place, so the same list is re-posted to notify observers.
        primaryFilterList.value = primaryFilters.value
    }

    fun trackSearchClick(query: String?, slug: String?) {
        Analytics.trackSearchClick(query, slug)
    }

    fun loadSearchResults() {
        viewModelScope.launch {
            // A typed query wins. With searchQuery "" the stored searchUrl is searched instead.
            val searchValue = searchQuery.ifEmpty { searchUrl }
            searchProducts(searchValue)
                .conflate()
                .map {
                    // showFreeLiveClass is read as each page is mapped. When it is false, products
                    // keep whatever flag they already have.
                    it.map { product ->
                        if (showFreeLiveClass) {
                            product.isFreeLiveClass = true
                        }
                        product
                    }
                }
                .collectLatest {
                    searchLiveData.value = it
                }
        }
    }

    /**
     * Returns the launched Job, so callers can wait for the insert.
     */
    fun insertRecentSearch(searchQueryString: String) = viewModelScope.launch {
        searchUseCase.insertRecentSearch(searchQueryString)
    }

}
