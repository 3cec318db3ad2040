package com.cynerix.feature.myContent.data.remotemediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import retrofit2.HttpException
import com.cynerix.feature.myContent.data.repoimpl.ContinueLearningApiMapper
import java.io.IOException

/**
 * Loads continue-learning items for packageId and categories. The page counter is kept per
 * instance.
 */
@OptIn(ExperimentalPagingApi::class)
class ContinueLearningRemoteMediator(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource,
    private val continueLearningApiMapper: ContinueLearningApiMapper,
    private val categories: PackageCategories,
    private val packageId : Int
) : RemoteMediator<Int, ContinueLearningEntity>() {

    private var page = 0

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, ContinueLearningEntity>
    ): MediatorResult {
        return try {
            MediatorResult.Success(false)
            // Every load type fetches the current page. loadType is not consulted.
            val response = remoteDataSource.fetchContinueLearning(
                    packageId = packageId,
                    category = categories,
                    pageNo = page
                   )

            // A null body counts as an empty page. Nothing is inserted, and the id list is set to
            // empty.
            val data = response.body()?.data
            if (response.isSuccessful) {
                val cacheData = data?.map {
                    // Stamps packageId and categories so that stored rows belong to this listing.
                    it.apply {
                        packageId = this@ContinueLearningRemoteMediator.packageId
                        category = this@ContinueLearningRemoteMediator.categories.tag
                    }
                }
                val mapper = cacheData?.map {
                    continueLearningApiMapper.map(it)
                }?: emptyList()
                val continueLearnings = ArrayList<ContinueLearningEntity>()
                continueLearnings.addAll(mapper)
                localDataSource.saveContinueLearning(dataList = continueLearnings)
                // The stored id list is replaced with only this page's ids.
                localDataSource.updateContentIds(packageId = packageId, category = categories.tag, contentIds = (data?.map{it.contentId}?: listOf()).toMutableList())

                //paging
                page++

                MediatorResult.Success(
                    data == null || data.size <= 30 || response.isSuccessful
                )
            } else {
                // page is not advanced, so a retry requests the same page.
                MediatorResult.Error(Throwable("Something went wrong!!"))
            }
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

}
