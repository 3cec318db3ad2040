/*
 * Loads pages of exam search results for the Paging library from one of two sources: a search term
 * with optional category facets, or a ready-made filter URL with page number and size appended.
 * load turns a missing key into page 0, calls GoldApi and wraps the list in a page. getRefreshKey
 * picks the page to reload from the anchor position.
 */
package com.cynerix.feature.myContent.data.repoimpl

import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cynerix.feature.myContent.data.api.data.PaidSearchDto
import com.cynerix.modules.gold.shared.net.GoldApi
import retrofit2.HttpException
import retrofit2.Response
import com.cynerix.modules.search.content.repo.model.ExamDetail
import java.io.IOException

class ContentSearchPagingSource constructor(
    private val searchUrl: String,
    private val goldApi: GoldApi,
    private val filterSelectionHashMap: Map<Int, Set<String>>,
    private val fromFilter: Boolean,
    private val filterUrl: String
) : PagingSource<Int, ExamDetail>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ExamDetail> {
        // The first load has no key, so page 0 is requested.
        val pageNo = params.key ?: STARTING_PAGE
        return try {
            val response: Response<PaidSearchDto> =
                if (!fromFilter) {
                    val buildSearchParams =
                        buildSearchParams(searchUrl, pageNo.toString(), filterSelectionHashMap)
                    goldApi.searchContent(buildSearchParams)
                } else {
                    val builder = Uri.parse(filterUrl).buildUpon()
                    // linkedMapOf keeps insertion order, so pageNo is appended before pageSize;
                    // the page size of 20 matches buildSearchParams.
                    val queryParams = linkedMapOf("pageNo" to pageNo.toString(), "pageSize" to "20")
                    for ((key, value) in queryParams) {
                        builder.appendQueryParameter(key, value)
                    }
                    goldApi.searchContentByUrl(builder.toString())
                }
            // Non-2xx responses become an error result rather than an empty page.
            if (!response.isSuccessful) return LoadResult.Error(HttpException(response))
            // A missing body, data or list yields an empty page.
            val responseData = response.body()?.data?.list ?: ArrayList()
            val nextKey =
                if (((response.body()?.data?.list?.isEmpty() == true) or response.isSuccessful.not())) null else pageNo + 1
            LoadResult.Page(
                data = responseData,
                prevKey = if (pageNo == STARTING_PAGE) null else pageNo - 1,
                nextKey = nextKey
            )
        } catch (exception: IOException) {
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ExamDetail>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // If the anchor's page was loaded with key 3, its nextKey 4 gives 3; on the last page
            // nextKey is null, so prevKey 2 plus 1 also gives 3.
            anchorPage?.nextKey?.minus(1) ?: anchorPage?.prevKey?.plus(1)
        }
    }
    companion object {
        private const val STARTING_PAGE = 0
    }

    fun buildSearchParams(baseUrl:String,pageNo:String,filterSelectionHashMap: Map<Int, Set<String>>):HashMap<String,String>{
        val urlMap = HashMap<String,String>()
        urlMap["searchTerm"] = baseUrl
        urlMap["pageNo"] = pageNo
        urlMap["pageSize"] = "20"

        // Only the selection under key 5 is sent, as categoryFacets.
        if (filterSelectionHashMap.isNotEmpty() && filterSelectionHashMap[5] != null) {
            // A set of a and b prints as "[a, b]" and is sent as "a, b".
            val facetArray = filterSelectionHashMap[5].toString()
            // Strip the surrounding brackets from the set's string form
            urlMap["categoryFacets"] = facetArray.substring(1, facetArray.length - 1)
        }

        return urlMap

    }
}
