/*
 * Exposes search results and filter facets as flows backed by the network API. Facets are fetched
 * by a cold flow, while result pages come from a Pager that builds a fresh
 * ContentSearchPagingSource whenever paging asks for one.
 */
package com.cynerix.modules.search.content.repo

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.repoimpl.ContentSearchPagingSource
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.nativestore.model.FacetsData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.search.content.repo.model.ExamDetail
import javax.inject.Inject

class ContentSearchUseCase @Inject constructor(
    private val contentSearchQueryBuilder: ContentSearchQueryBuilder,
    private val goldAddaDatabase: GoldAddaDatabase
    , private val goldApi: GoldApi) {

    companion object
    /**
     * Runs the request on each collection; a missing body, data or facets emits an empty
     * FacetsData, and exceptions from the call reach the collector.
     */
    fun getFilterList(searchTerm: String) : Flow<FacetsData> = flow {
        val param: MutableMap<String, String> = HashMap()
        param["searchTerm"] = searchTerm
        val response = goldApi.getSearchFacets(param)
        emit(response.body()?.data?.facets ?: FacetsData())
    }
    /**
     * Uses pages of 20 with placeholders; the factory captures these arguments, so changed search
     * or filter values need a new call.
     */
    fun letSearchResultFlow(searchUrl : String , filterSelectionHashMap :  Map<Int , Set<String>> , fromFilter : Boolean , filterUrl : String) : Flow<PagingData<ExamDetail>>{
        return Pager(
            config = PagingConfig(pageSize = 20 , enablePlaceholders = true),
            pagingSourceFactory = {ContentSearchPagingSource(searchUrl, goldApi, filterSelectionHashMap, fromFilter, filterUrl)}
        ).flow
    }
}
