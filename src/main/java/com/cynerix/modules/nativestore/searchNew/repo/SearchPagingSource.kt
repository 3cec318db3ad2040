/*
 * Loads search results page by page for Paging and builds each request URL from the base search
 * URL plus page and facet query parameters. On plain searches, meaning not a category, suggestion
 * or filter flow, it also turns the response's category facets into the view model's primary
 * filter list and selected filter. After a successful response it saves a server time taken from
 * the headers. Page keys are zero-based integers, and a null key starts at 0.
 */
package com.cynerix.modules.nativestore.searchNew.repo

import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cynerix.modules.nativestore.searchNew.repo.response.PrimaryFilterModel
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData
import com.cynerix.modules.nativestore.searchNew.ui.viewmodel.StoreSearchViewModel
import com.cynerix.utils.Utils
import com.cynerix.modules.gold.shared.net.GoldApi
import okhttp3.internal.toHeaderList
import retrofit2.HttpException
import java.io.IOException

class SearchPagingSource(
    private val searchUrl : String,
    private val goldApi : GoldApi,
    private val viewModel : StoreSearchViewModel,
    private val isFilterFlow : Boolean,
) : PagingSource<Int, ProductData>() {

    /**
     * Facets are requested only for page 0 of a plain search. For example, pageNo "0" with no
     * categoryFacets in the URL and both flags false gives primaryFacetsRequired=true, while any
     * later page gives false.
     */
    private fun buildUrl(
        baseUrl: String,
        pageNo: String,
        isFilterFlow: Boolean,
        isArgsDataFlow: Boolean,
    ): String {
        val buildUkle = Uri.parse(baseUrl).buildUpon()
        val hashMap: LinkedHashMap<String, String> = LinkedHashMap()
        hashMap["primaryFacetsRequired"] =
            if (pageNo == "0" &&
                !searchUrl.contains("categoryFacets") &&
                !isArgsDataFlow &&
                !isFilterFlow
            )
                "true"
            else
                "false"

        hashMap["pageNo"] = pageNo
        hashMap["pageSize"] = "20"
        for ((key, value) in hashMap) {
            buildUkle.appendQueryParameter(key, value)
        }
        return buildUkle.toString()
    }
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ProductData> {
        try {
            val nextPage = params.key ?: 0
            // The view model's suggestions flag is passed as the args-data flow, so a suggestions
            // load never asks for primary facets.
            val response = goldApi.getSearchResults(buildUrl(searchUrl, nextPage.toString(), isFilterFlow, viewModel.showSuggestions))
            val searchData = response.body()

            // The filter list is rebuilt under the same conditions that request facets, but on
            // every page rather than only on page 0.
            if (!searchUrl.contains("categoryFacets") && !viewModel.showSuggestions && !isFilterFlow) {
                searchData?.data?.facets?.categories?.run {
                    val list : ArrayList<PrimaryFilterModel> = arrayListOf()
                    // With more than one category, an "All" entry comes first and is selected.
                    // With exactly one category, that category's own entry is marked selected
                    // instead.
                    if (size > 1) {
                        viewModel.selectedFilter = "All"
                        list.add(
                            PrimaryFilterModel(
                                "All",
                                "ALL"
                                ,
                                true
                            )
                        )
                    }

                    if (size > 0) {
                        for ((key) in entries) {
                            // Each key is split on '#' into a label and a value. A Magazines label
                            // gets no entry, and three labels are renamed for display.
                            val keyItems = key.split("#")
                            if (keyItems[0] != "Magazines")
                                list.add(
                                    PrimaryFilterModel(
                                        when (keyItems[0]) {
                                            "Online live classes" -> "Live Classes"
                                            "Test series" -> "Test Series"
                                            "Models 3d" -> "3D Learning"
                                            else -> keyItems[0]
                                        },
                                        keyItems[1],
                                        size == 1
                                    )
                                )
                            // For a single category, the selected filter is set even when that
                            // category is Magazines and has no entry.
                            if (size == 1)
                                viewModel.selectedFilter = when (keyItems[0]) {
                                    "Online live classes" -> "Live Classes"
                                    "Test series" -> "Test Series"
                                    "Models 3d" -> "3D Learning"
                                    else -> keyItems[0]
                                }

                        }
                    }
                    viewModel.primaryFilterList.value = list
                } ?: run {
                    // A missing categories map clears the list only on page 0, so later pages
                    // without facets keep the existing filters.
                    if (nextPage == 0) {
                        viewModel.primaryFilterList.value = null
                    }
                }
            }

            // A missing body or product list yields an empty page rather than an error.
            val productList : List<ProductData> = searchData?.data?.products ?: arrayListOf()
            if (response.isSuccessful) {
                // Sync the server time from the response headers, adding the cache Age in milliseconds.
                val headerList = response.headers().toHeaderList()
                val hasCurrentTime = headerList.any { it.name.utf8() == "x-current-time" }
                val hasAge = headerList.any { it.name.utf8() == "Age" || it.name.utf8() == "age" }
                if (hasCurrentTime) {
                    // The header is parsed as a Long in the same unit as System.currentTimeMillis,
                    // and Age is in seconds. For example, time 1000000 with Age 5 saves 1005000. A
                    // non-numeric header throws and ends up as LoadResult.Error.
                    val serverCurrentTime = response.headers()["x-current-time"]?.toLong()
                        ?: System.currentTimeMillis()
                    val ageMs =
                        if (hasAge) {
                            (response.headers()["Age"]?.toLong() ?: 0L) * 1000
                        } else {
                            0L
                        }
                    Utils.saveServerTime(serverCurrentTime + ageMs)
                } else {
                    Utils.saveServerTime(System.currentTimeMillis())
                }
            }
            // Page 0 has no previous key. The next key is set only when the response succeeded and
            // products is not an empty list, so a null product list does not end paging.
            return LoadResult.Page(
                data = productList,
                prevKey = if (nextPage == 0) null else nextPage - 1,
                nextKey = if (searchData?.data?.products?.isEmpty() != true && response.isSuccessful) nextPage + 1 else null
            )
        } catch (e: IOException) {
            // Every exception becomes LoadResult.Error, so Paging shows a load error instead of
            // the app crashing.
            return LoadResult.Error(e)
        } catch (e: HttpException) {
            return LoadResult.Error(e)
        } catch (e : Exception) {
            return LoadResult.Error(e)
        }

    }

    /**
     * Takes the page nearest the anchor and derives its key from its neighbours. For example,
     * prevKey 2 gives 3, and page 0 has no prevKey, so nextKey 1 gives 0. The result is null when
     * there is no anchor.
     */
    override fun getRefreshKey(state: PagingState<Int, ProductData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
