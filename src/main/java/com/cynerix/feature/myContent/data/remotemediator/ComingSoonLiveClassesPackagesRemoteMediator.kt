/*
 * Keeps the local database filled with coming-soon live class packages for one parent package and
 * exam, as the paging RemoteMediator behind a list of PackageEntity rows. Each load fetches one
 * page from remoteDataSource and passes it to PackageCacheHelper.cachePackages. It then stamps
 * each item with the parent and exam ids, maps it to an entity and saves it through
 * localDataSource. The page counter carries over between load calls: REFRESH resets it to 0 and
 * each successful save moves it on, so the next APPEND asks for the following page. The page size
 * is 6, or 10 once isShowMoreClicked is true.
 */
package com.cynerix.feature.myContent.data.remotemediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import com.cynerix.feature.myContent.data.repoimpl.PackageCacheHelper
import retrofit2.HttpException
import retrofit2.Response
import com.cynerix.feature.myContent.data.repoimpl.ComingSoonLiveClassesApiMapper
import java.io.IOException

@OptIn(ExperimentalPagingApi::class)
class ComingSoonLiveClassesPackagesRemoteMediator(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource,
    private val contentDatabase: ContentDatabase,
    private val comingSoonLiveClassesApiMapper: ComingSoonLiveClassesApiMapper,
    private val packageId : Int,
    private val examId : String?,
    private val isShowMoreClicked : Boolean
) : RemoteMediator<Int, PackageEntity>() {

    /**
     * Index of the next page to request. It changes only on REFRESH (back to 0) or after a
     * successful save, so after an Error a retry asks for the same page again.
     */
    private var page = 0

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, PackageEntity>
    ): MediatorResult {
        return try {
            // Set either by the page-0 fetch or by the APPEND branch. The null check further down
            // turns a missing response into an Error.
            var response: Response<ChildPackageCategoryResponseDto>? = null
            // Nothing comes before the first page, so PREPEND ends at once.
            if (loadType == LoadType.PREPEND) {
                // Success(true) marks the end of pagination in this direction, so Paging stops
                // asking for prepends.
                return MediatorResult.Success(true)
            }
            // REFRESH starts again from the first page.
            if (loadType == LoadType.REFRESH) {
                page = 0
            }
            // Only the first page is fetched here. REFRESH reuses this response.
            if (page == 0) {
                MediatorResult.Success(false)
                // A null examId is sent as an empty string, and the category is the live class tag
                // with isComingSoon set. With show more not clicked the request is pageNo 0,
                // pageSize 6; otherwise it is pageNo 0, pageSize 10.
                response = remoteDataSource.getChildPackageCategories(
                    packageId = packageId,
                    examsList = examId?:"",
                    category = PackageCategories.LIVE_CLASS.tag,
                    pageNo = page,
                    isComingSoon = true,
                    pageSize = if (isShowMoreClicked.not()) {
                        6
                    } else {
                        10
                    }
                )
            }
            // REFRESH and PREPEND keep the response already fetched. APPEND requests the current
            // page: after the first page is saved, page is 1, so APPEND asks for pageNo 1.
            when (loadType) {
                LoadType.REFRESH -> response

                LoadType.PREPEND -> response

                LoadType.APPEND -> {
                    response = remoteDataSource.getChildPackageCategories(
                        packageId = packageId,
                        examsList = examId?:"",
                        category = PackageCategories.LIVE_CLASS.tag,
                        pageNo = page,
                        isComingSoon = true,
                        pageSize = if (isShowMoreClicked.not()) {
                            6
                        } else {
                            10
                        }
                    )
                }
            }

            // This is null when the body, its data or its packages list is missing; that case
            // takes the Error branch below, like a failed status.
            val data = response?.body()?.data?.packages
            if (response != null && response.isSuccessful && data != null) {
                // The parent package's createdAt is passed on as the last updated time; it is null
                // when no parent row exists locally.
                val listingParams = localDataSource.getParentPackage(packageId = packageId)
                val cachedPackagesIds = PackageCacheHelper.cachePackages(
                    data = data,
                    contentDatabase = contentDatabase,
                    localDataSource = localDataSource,
                    packageId = packageId,
                    category = PackageCategories.LIVE_CLASS,
                    lastUpdatedTimeStamp = listingParams?.createdAt,
                    examId = examId,
                    isComingSoonLabelRequired = true,
                )
                // apply changes the DTOs in place, so the mapped entities carry this parent id and
                // the exam id (an empty string when examId is null). Each id is also added to the
                // collection returned by cachePackages.
                val packageEntityToInsertIntoDb = data.map {
                    it.apply {
                        parentId = this@ComingSoonLiveClassesPackagesRemoteMediator.packageId
                        this.examId = this@ComingSoonLiveClassesPackagesRemoteMediator.examId?:""
                    }.also {
                        cachedPackagesIds.add(it.id)
                    }.let {
                        comingSoonLiveClassesApiMapper.map(it)
                    }
                }
                localDataSource.saveLiveClasses(packageEntityToInsertIntoDb)
                // The exam's package id list is written only for the first page, from the ids
                // gathered above. Later pages only add rows through saveLiveClasses.
                if (page == 0) {
                    localDataSource.updateExamPackageIds(
                        parentPackageId = packageId,
                        examId = examId?:"",
                        packageIds = cachedPackagesIds.toMutableList()
                    )
                }
                // The page moves on only after the rows are saved.
                page++
                MediatorResult.Success(
                    if (isShowMoreClicked.not()) {
                        // With page size 6, a page of 6 or fewer items ends paging. With page size
                        // 10, fewer than 10 items ends it: 7 items gives true, 10 gives false.
                        data.size <= 6
                    } else {
                        (data.size < 10 || data.isEmpty() || response.isSuccessful.not())
                    }
                )
            } else {
                // A failed status or missing data gives a generic Error, and page stays unchanged.
                MediatorResult.Error(Throwable("Something went wrong!!"))
            }
        } catch (e: IOException) {
            // Network, HTTP and any other exceptions, including database ones, become
            // MediatorResult.Error, which Paging shows as an error load state.
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }
}
