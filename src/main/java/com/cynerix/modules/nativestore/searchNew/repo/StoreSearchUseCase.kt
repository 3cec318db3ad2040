/*
 * Serves the store search screen by combining the search API with a local recent-search table.
 * Trending data is fetched on the IO dispatcher, and the server clock is saved from the response
 * headers along the way. Recent searches are read from the DAO as a Flow and written so that a
 * query differing only in letter case keeps the stored spelling. Search results are paged through
 * a Pager over SearchPagingSource and cached in the view model's scope. A trending-search request
 * is posted with an enqueued call whose callbacks are empty.
 */
package com.cynerix.modules.nativestore.searchNew.repo

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData
import com.cynerix.modules.nativestore.searchNew.repo.response.TrendingResponseData
import com.cynerix.modules.nativestore.searchNew.ui.viewmodel.StoreSearchViewModel
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import okhttp3.internal.toHeaderList
import com.cynerix.modules.nativestore.searchNew.db.StoreSearchDao
import com.cynerix.modules.search.content.repo.model.RecentSearch
import com.cynerix.modules.nativestore.searchNew.repo.response.TrendingSearchPostRequest
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.core.data.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class StoreSearchUseCase(
    private val goldApi: GoldApi,
    private val goldAddaDatabase: GoldAddaDatabase,
) {

    /**
     * The DAO is taken from the database only on first use, not when the class is built.
     */
    private val storeRecentSearchDao: StoreSearchDao by lazy {
        goldAddaDatabase.storeSearchDao
    }

    suspend fun fetchTrendingData(
        category: String, examCategoryTagId: Int
    ): Resource<TrendingResponseData> {
        return withContext(Dispatchers.IO) {
            val response = goldApi.fetchTrendingSearch(category, examCategoryTagId.toString())

            // A failed response, a missing body or a body whose data is null all give the same
            // Error. Null lists inside the data become empty lists instead.
            if (response.isSuccessful && response.body() != null) {
                if (response.body()?.data == null) {
                    return@withContext Resource.Error(Throwable("Something went wrong!!"))
                } else {
                    val trendingSearchList = response.body()?.data?.trendingSearch ?: arrayListOf()
                    val topSellingProductList =
                        response.body()?.data?.hotSellingPackages ?: arrayListOf()

                    if (response.isSuccessful) {
                        // Server time from the response headers, shifted by the cache age if present
                        val headers = response.headers()
                        val headerPairs = headers.toHeaderList()
                        // Header names are compared as exact strings here, while the later
                        // headers[...] lookups go through OkHttp's case-insensitive Headers.get.
                        val hasResponseTime = headerPairs.any { it.name.utf8() == "x-current-time" }
                        val hasResponseAge = headerPairs.any { it.name.utf8() == "Age" || it.name.utf8() == "age" }
                        if (hasResponseTime) {
                            val responseTimeInString = headers["x-current-time"]
                            // The header value is parsed as epoch milliseconds. A non-numeric
                            // value makes toLong throw out of withContext.
                            val responseTimeInLong =
                                responseTimeInString?.toLong() ?: System.currentTimeMillis()

                            val responseAgeInMilli = if (hasResponseAge) {
                                val ageResWithoutMillis = headers.get("Age")
                                // Age is given in seconds, so it is scaled to milliseconds. A
                                // missing value adds nothing.
                                ageResWithoutMillis?.toLong()?.times(1000) ?: 0L
                            } else {
                                0L
                            }
                            // For example, x-current-time 1700000000000 with Age 30 saves
                            // 1700000030000.
                            val resultEpochTime = responseTimeInLong + responseAgeInMilli
                            Utils.saveServerTime(resultEpochTime)
                        } else {
                            // Without the time header, the device clock is saved instead.
                            Utils.saveServerTime(System.currentTimeMillis())
                        }
                    }

                    return@withContext Resource.Success(
                        TrendingResponseData(
                            trendingSearchList,
                            topSellingProductList
                        )
                    )
                }
            } else {
                return@withContext Resource.Error(Throwable("Something went wrong!!"))
            }
        }
    }

    fun getRecentSearches(): Flow<List<RecentSearch>> = storeRecentSearchDao.getRecentSearches()


    suspend fun insertRecentSearch(searchQueryString: String) {
        withContext(Dispatchers.IO) {
            // An existing row decides whether the stored spelling or the typed one is written
            // back.
            val isSearchStringAlreadyExist = storeRecentSearchDao.getSearchByQuery(searchQueryString)
            if (isSearchStringAlreadyExist != null) {
                val isSearchStringHasDifferentCase =
                    searchQueryString.lowercase(Locale.ROOT) == isSearchStringAlreadyExist.query
                        .lowercase(Locale.ROOT)
                // For example, if "Maths" is stored and "maths" is typed, "Maths" is inserted
                // again. If the strings differ beyond case, the typed string is used.
                val updatedSearchAlreadyExistedString = if (isSearchStringHasDifferentCase) {
                    isSearchStringAlreadyExist.query
                } else searchQueryString
                storeRecentSearchDao.insertSearches(RecentSearch(query = updatedSearchAlreadyExistedString))
            } else {
                val recentSearch = RecentSearch(query = searchQueryString)
                storeRecentSearchDao.insertSearches(recentSearch)
            }
        }
    }

    fun letSearchResultFlow(
        searchUrl: String, viewModel: StoreSearchViewModel, isFilterFlow: Boolean
    ): Flow<PagingData<ProductData>> {
        // Each invalidation calls the factory for a fresh SearchPagingSource with pages of 20.
        // cachedIn shares the loaded pages among collectors for as long as the view model's scope
        // lives.
        return Pager(config = PagingConfig(
            pageSize = 20, enablePlaceholders = true
        ), pagingSourceFactory = {
            SearchPagingSource(searchUrl, goldApi, viewModel, isFilterFlow)
        }).flow.cachedIn(viewModel.viewModelScope)
    }

    suspend fun postTrendingData(trendingSearchPostRequest: TrendingSearchPostRequest) {
        withContext(Dispatchers.IO) {
            // enqueue runs the call on OkHttp's own threads, so this function returns once the
            // call is queued, not when the response arrives.
            goldApi.postTrendingSearch(trendingSearchPostRequest).enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                }

            })
        }
    }
}
