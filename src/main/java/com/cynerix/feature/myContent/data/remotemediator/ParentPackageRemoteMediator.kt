/*
 * Pages parent packages from the remote source into local storage for Paging. load keeps a page
 * counter in the mediator instance: a refresh resets it to 0, an append requests the current
 * value, and a prepend ends at once. Each successful page is mapped to ContentListingParams and
 * saved. A full page of ten items also caches its ids with createdAt checkpoints, while a shorter
 * first page saves only its ids. The counter then advances, and a page under ten items ends
 * pagination.
 */
package com.cynerix.feature.myContent.data.remotemediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.api.ParentPackageResponseDto
import com.cynerix.feature.myContent.data.api.data.ParentPackageResponse
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import com.cynerix.feature.myContent.data.repoimpl.ParentPackageDbMapper
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response

@OptIn(ExperimentalPagingApi::class)
class ParentPackageRemoteMediator(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource,
    private val parentPackageDbMapper: ParentPackageDbMapper
) : RemoteMediator<Int, ContentListingParams>() {

    /**
     * Holds the next page to request and persists across load calls. A failed response or an
     * exception leaves it unchanged, so a retry asks for the same page.
     */
    private var page = 0


    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, ContentListingParams>
    ): MediatorResult {
        return try {
            MediatorResult.Success(endOfPaginationReached = false)
            // A refresh starts again at page 0; an append asks for the next page; nothing comes
            // before the first page.
            val response: Response<ParentPackageResponseDto> = when (loadType) {
                LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                LoadType.REFRESH -> {
                    page = 0
                    remoteDataSource.getParentPackages(page)
                }
                LoadType.APPEND -> remoteDataSource.getParentPackages(page)
            }
            val responseData = response.body()?.data

            // Returns before saving or advancing the page, so nothing is stored for a failed
            // request.
            if (!response.isSuccessful || responseData == null) {
                return MediatorResult.Error(Throwable("Something went wrong!!"))
            }
            
            val contentIds = mutableListOf<Int>()
            val contentListingParams = mutableListOf<ContentListingParams>()
            for(content in responseData) {
                contentListingParams.add(parentPackageDbMapper.toContentListingParams(content))
                contentIds.add(content.packageId)
            }
            localDataSource.saveParentPackages(contentListingParams)
            // Sorts by createdAt in ascending order, with nulls placed first. So sorted[0] is the
            // oldest item and sorted[9] the newest.
            val sorted = responseData.sortedWith(CreatedAtComparator())

            // Ten items is a full page; checkpoints come from the oldest and newest createdAt
            // values of the page, with 0 for a null value.
            if(responseData.size == 10) {

                localDataSource.cachePage(
                    contentIds = contentIds.toList(),
                    beforeCheckpoint = sorted[0].createdAt ?: 0L,
                    afterCheckpoint = sorted[9].createdAt ?: 0L,
                    page = page
                )
            }else if(page == 0) {
                // Only a short first page saves a bare id list. A short later page saves its
                // entities but no id list.
                localDataSource.saveContentIds(contentIds.toList())
            }

            if(page==0){
                // Set after any successful page-0 load, including each refresh.
                MainApp.getInstance().setParentPackagesSynced(true)
            }
            // Advances only after every write for this page has finished, so the next append
            // requests the following page.
            page = page+1
            MediatorResult.Success(
                endOfPaginationReached = responseData.size < 10 || !response.isSuccessful
            )
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

    class CreatedAtComparator : Comparator<ParentPackageResponse> {
        override fun compare(first: ParentPackageResponse, second: ParentPackageResponse): Int {
            // compareValues orders a null createdAt before any value. A page with one null
            // timestamp therefore gets a beforeCheckpoint of 0.
            return compareValues(first.createdAt, second.createdAt)
        }
    }
}
