/*
 * Implements the remote data source for the my-content feature by calling MyContentApiService
 * endpoints through Retrofit and reshaping the replies into the types the domain layer expects.
 * Some methods hand back the raw Response so the caller can inspect status and body itself. Others
 * wrap one or two calls in a cold flow built here, which runs its requests only when collected.
 * Such a flow then emits a converted body once, emits null or false on failure, or completes
 * without emitting anything. The child-package-categories endpoint backs several methods, which
 * differ in how they turn the exam filter into a query value and in how they report failure; no
 * state is kept between calls beyond the injected services and mappers.
 */
package com.cynerix.feature.myContent.data.repoimpl

import android.util.Log
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.BatchPackageEntry
import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.api.ContinueLearningResponseDto
import com.cynerix.feature.myContent.data.api.LIveClassPackageResponseDto
import com.cynerix.feature.myContent.data.api.ParentPackageResponseDto
import com.cynerix.feature.myContent.data.api.RecentlyViewedResponseDto
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.cancellation.CancellationException
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.core.data.Resource
import retrofit2.Response
import com.cynerix.feature.myContent.data.api.DeleteRecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.ManageExamRequest
import com.cynerix.feature.myContent.data.api.RecentlyViewedRequest
import com.cynerix.modules.search.content.repo.model.ExamDetail
import com.cynerix.feature.myContent.data.api.PackageDto
import com.cynerix.feature.myContent.data.api.BatchDataResponse
import com.cynerix.feature.myContent.data.api.PackagesByIdsResponse
import com.cynerix.feature.myContent.data.MyContentApiService

/**
 * Holds the injected API services and mappers. Most calls go through apiInterface, while
 * test-series continue learning and live test announcements go through testSeriesInterface. The
 * recently-viewed mapper turns each item of the recently-viewed reply into a ContentQuery.
 */
class MyContentRemoteDataSourceImpl(
    internal val apiInterface: MyContentApiService,
    private val apiInterface1: MyContentApiService,
    internal val testSeriesInterface: MyContentApiService,
    private val recentViewedApiMapper: RecentlyViewedApiMapper,
    internal val continueLearningApiMapper: ContinueLearningApiMapper
) : RemoteDataSource {
    /**
     * Passes the comma-style id string and the package id straight to the service; the caller
     * handles status and body.
     */
    override suspend fun getPackagesByIds(
        pkgIds: String,
        packageId: Int
    ): Response<PackagesByIdsResponse> = apiInterface.getPackagesByIds(pkgIds,packageId)

    /**
     * Emits at most one value: the category names from a successful reply, null on failure, or
     * nothing at all.
     */
    override fun getParentPackageCategories(
        packageId: Int,
        examsList: List<String>
    ): Flow<List<String>?> = flow {
        // The exam filter is the list joined with commas. For example, ["12","15"] becomes
        // "12,15", while both an empty list and ["null"] become a null filter. Paging arguments
        // are zero and category and coming-soon are null, so only the category list is needed from
        // the reply.
        try {
            val exams =
                if (examsList.joinToString(",") != "null" && examsList.isNotEmpty()) examsList.joinToString(",") else null
            val response = apiInterface.getChildPackageCategories(packageId, exams, null, 0, null, 0)
            // A successful reply with a null body emits nothing. An HTTP 426 reply also emits
            // nothing, so collectors see the flow complete without a value in both cases.
            if (response.isSuccessful) {
                response.body()?.let { emit(it.data.categories) }
            } else if (response.code() != 426) {
                // Any failure other than HTTP 426 emits null
                emit(null)
            }
        } catch (ex: Throwable) {
            // Cancellation is rethrown so the collecting coroutine can stop; every other error is
            // reported as a single null.
            if (ex is CancellationException) throw ex
            emit(null)
        }
    }


    /**
     * The same empty-string and "null" checks on examsList are used for both requests, so either
     * value sends a null exam filter.
     */
    override suspend fun getOneChildPackage(
        packageId: Int,
        examsList: String,
        category: String,
        pageNo: Int,
        isComingSoon: Boolean,
        pageSize: Int
    ): Flow<ChildPackageCategoryResponseDto> = flow {
        // Both requests always run one after the other, even when isComingSoon is already true.
        try {
            val response = apiInterface.getChildPackageCategories(
                packageId,
                if (examsList != "" && examsList != "null") examsList else null,
                category, pageNo, isComingSoon, pageSize)
            // Second request loads the coming-soon packages, which are appended to the first result
            val comingSoonResponse = apiInterface.getChildPackageCategories(
                packageId,
                if (examsList == "" || examsList == "null") null else examsList,
                category, pageNo, true, pageSize)
            // Even when only the coming-soon request succeeds, the emitted object comes from the
            // first reply. Retrofit gives a null body for an unsuccessful reply, so in that case
            // nothing is emitted.
            if (response.isSuccessful || comingSoonResponse.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val packages = ArrayList<PackageDto>()
                    packages.addAll(body.data.packages)
                    // Coming-soon packages are appended only when the first request did not
                    // already ask for them. For example, 5 regular plus 3 coming-soon packages
                    // give one emitted body listing 8 packages, regular ones first.
                    if (!isComingSoon && comingSoonResponse.isSuccessful) {
                        comingSoonResponse.body()?.data?.packages?.let { packages.addAll(it) }
                    }
                    // The merged list replaces the packages of the first reply's body in place
                    // before that same object is emitted.
                    body.data.packages = packages
                    emit(body)
                }
            }
        } catch (ex: Throwable) {
        }
    }



    /**
     * Returns the raw response and maps an empty or "null" exam string to a null filter, like the
     * flow-based variants.
     */
    override suspend fun getChildPackageCategories(packageId: Int, examsList: String?, category: String?, pageNo: Int, isComingSoon: Boolean, pageSize: Int): Response<ChildPackageCategoryResponseDto> {
        return apiInterface.getChildPackageCategories(
            packageId,
            if (examsList=="" || examsList=="null") null else examsList,
            category, pageNo, isComingSoon,pageSize)
    }

    /**
     * Delegates to the getContinueLearningDataSync overload that takes the category before the
     * package id.
     */
    override fun getContinueLearningDataSync(
        packageId: Int,
        category: PackageCategories,
        pageNo: Int
    ): Flow<List<ContinueLearningEntity>> =
        getContinueLearningDataSync(category, packageId, pageNo)


    override suspend fun getParentPackages(pageNo: Int): Response<ParentPackageResponseDto> =
        apiInterface.getParentPackages(pageNo)


    /**
     * Sends the three values as string query entries under the keys packageId, exams and
     * pageNumber.
     */
    override suspend fun getBatchDetails(pkgId: Int, examId: Int, pageNo: Int): Response<BatchDataResponse> {
        val map = HashMap<String, String>()
        map["packageId"] = pkgId.toString()
        map["exams"] = examId.toString()
        map["pageNumber"] = pageNo.toString()
        return apiInterface.getBatchDetails(map)
    }


    /**
     * Sends the request map with an empty JSON object as body. The reply is not read, and any
     * error is caught, so callers get no signal of the outcome.
     */
    override suspend fun updateNotifyMeData(request: HashMap<String, String>) {
        try {
            apiInterface.updateNotifyMe(request, JsonObject())
        } catch (ex: Throwable) {
        }
    }

    /**
     * Emits the category list only for a successful reply with a body. Otherwise, including on any
     * error, the flow completes without emitting.
     */
    override fun getExamSpecificCategories(packageId: Int, examId: String): Flow<List<String>> = flow {
        try {
            val response = apiInterface.getChildPackageCategories(
                packageId,
                if (examId != "" && examId != "null") examId else null,
                null, 0, null, 0)
            if (response.isSuccessful) {
                response.body()?.let { emit(it.data.categories) }
            }
        } catch (ex: Throwable) {
        }
    }


    /**
     * Picks the continue-learning endpoint by category. Only TEST_SERIES uses testSeriesInterface,
     * and every category not listed explicitly falls back to the generic endpoint.
     */
    override suspend fun fetchContinueLearning(
        packageId: Int,
        category: PackageCategories,
        pageNo: Int
    ): Response<ContinueLearningResponseDto> =
        when (category) {
            PackageCategories.LIVE_CLASS -> apiInterface.getLiveClassContinueLearning(
                packageId,
                pageNo
            )
            PackageCategories.TEST_SERIES -> testSeriesInterface.getTestSeriesContinueLearning(
                packageId,
                pageNo
            )
            PackageCategories.E_BOOKS -> apiInterface.getEBooksContinueLearning(packageId, pageNo)
            else -> apiInterface.getContinueLearning(packageId, pageNo)
        }

    /**
     * Returns false only when a successful reply carries a message containing the 20-bookmark
     * limit text. Every other outcome returns true, including HTTP failures and caught exceptions.
     */
    override suspend fun updateBatchData(item: Packages): Boolean {
        try {
            val response = apiInterface.updateBookmark(
                item.packageId,
                item.parentPackageId,
                item.isBookmarked
            )
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()
                if (body?.message?.contains("Already 20 bookmarks are added") == true) {
                    return false
                }
            }
            return true
        } catch (ex: Exception) {
            Log.d(">>>>>>>", ex.toString())
            return true
        }
    }

    /**
     * Maps each item of a successful reply through recentViewedApiMapper, keeping the server
     * order. A failed reply or any error completes the flow without emitting.
     */
    override fun getRecentlyViewedPackages(): Flow<List<ContentQuery>> = flow {
        try {
            val response = apiInterface.getRecentlyViewed()
            if (response.isSuccessful && response.body() != null) {
                val response = response.body() as RecentlyViewedResponseDto
                val convertedList = ArrayList<ContentQuery>()
                for (item in response.data) {
                    convertedList.add(
                        recentViewedApiMapper.map(item)
                    )
                }
                emit(convertedList)
            }
        } catch (ex: Throwable) {
        }
    }

    /**
     * Builds the exam filter the same way as getParentPackageCategories, but on failure it emits
     * nothing instead of null.
     */
    override fun getBatchParentPackageCategories(
        packageId: Int,
        examsList: List<String>
    ): Flow<List<String>> = flow {
        try {
            val exams =
                if (examsList.joinToString(",") != "null" && examsList.isNotEmpty()) examsList.joinToString(",") else null
            val response = apiInterface.getChildPackageCategories(packageId, exams, null, 0, null, 0)
            if (response.isSuccessful) {
                response.body()?.let { emit(it.data.categories) }
            }
        } catch (ex: Throwable) {
        }
    }


    /**
     * Delegates to the getManageExamsData overload whose parameters begin with isMahaPack.
     */
    override fun getManageExamsData(
        packageId: Int,
        parentChildCount: Int?,
        isMahaPack: Boolean
    ): Flow<Pair<SectionCategories, List<ManageExamsDomainModel>>> =
        getManageExamsData(isMahaPack, packageId, parentChildCount)


    /**
     * Whatever the flow emits comes from saveManageExamSelectionFlow, which runs inside the flow
     * builder with this data source and the request.
     */
    override suspend fun saveManageExamSelection(
        request: ManageExamRequest,
        isMahaPack: Boolean
    ): Flow<SectionCategories?> = flow { saveManageExamSelectionFlow(isMahaPack, this@MyContentRemoteDataSourceImpl, request) }


    /**
     * Emits exactly one Boolean. It is true only for a successful reply whose body has success set
     * to true; an HTTP error, a missing body or any exception gives false.
     */
    override fun updateRecentlyViewedData(request: List<RecentlyViewedRequest>): Flow<Boolean> =
        flow {
            try {
                val response =
                    apiInterface.updateRecentlyViewed(request)
                if (!response.isSuccessful) {
                    emit(false)
                } else {
                    if (response.body() == null) emit(false)
                    else emit(response.body()?.success == true)
                }
            } catch (ex: Throwable) {
                emit(false)
            }
        }

    /**
     * Follows the same single-Boolean rule as updateRecentlyViewedData, applied to the delete
     * endpoint.
     */
    override fun deleteRecentlyViewedData(request: DeleteRecentlyViewedRequest): Flow<Boolean> =
        flow {
            try {
                val response = apiInterface.deleteRecentlyViewed(request)
                if (!response.isSuccessful) {
                    emit(false)
                } else {
                    if (response.body() == null) emit(false)
                    else emit(response.body()?.success == true)
                }
            } catch (ex: Throwable) {
                emit(false)
            }
        }

    /**
     * Builds at most one BatchData summary for the package and exam. The flow emits nothing when
     * the call fails, the body has no data, or an error is thrown.
     */
    override fun getBatchData(packageId: Int, examId: Int): Flow<List<BatchData>> = flow {
        try {
            val response = apiInterface.getBatchData(packageId, examId)
            if (response.isSuccessful) {
                val data = response.body()?.data
                if (data != null) {
                    // The request arguments are written onto the reply data, so the summaries
                    // below always carry the ids that were asked for.
                    data.examId = examId
                    data.parentPackageId = packageId
                    val newList = arrayListOf<BatchData>()
                    val childPackages = data.packages
                    val categoryMap = data.childPackageMap
                    // With two child packages, the first fills the classroom fields and the second
                    // fills the other-batch fields. For example, children [A, B] give classroomId
                    // = A.packageId and otherBatchId = B.packageId.
                    if (childPackages.size == 2 && categoryMap != null) {
                        newList.add(
                            BatchData(
                                parentPackageId = data.parentPackageId,
                                examId = data.examId,
                                onLineLiveCount = categoryMap.onlineLiveClasses,
                                videoCount = categoryMap.videos,
                                ebookCount = categoryMap.ebooks,
                                testSeriesCount = categoryMap.testSeries,
                                classroomId = childPackages[0].packageId,
                                classroomTitle = childPackages[0].title,
                                classroomImageUrl = childPackages[0].thumbnail,
                                classroomCat = childPackages[0].categories,
                                classroomCommLink = childPackages[0].communityLink,
                                otherBatchId = childPackages[1].packageId,
                                otherBatchTitle = childPackages[1].title,
                                otherBatchImageUrl = childPackages[1].thumbnail,
                                otherBatchCat = childPackages[1].categories,
                                otherBatchCommLink = childPackages[1].communityLink,
                                subParentCount = data.subParentCount
                            )
                        )
                    } else if (childPackages.size == 1 && categoryMap != null) {
                        // With one child package, only the classroom fields are filled. The
                        // other-batch id is 0 and its text fields are null.
                        newList.add(
                            BatchData(
                                parentPackageId = data.parentPackageId,
                                examId = data.examId,
                                onLineLiveCount = categoryMap.onlineLiveClasses,
                                videoCount = categoryMap.videos,
                                ebookCount = categoryMap.ebooks,
                                testSeriesCount = categoryMap.testSeries,
                                classroomId = childPackages[0].packageId,
                                classroomTitle = childPackages[0].title,
                                classroomImageUrl = childPackages[0].thumbnail,
                                classroomCat = childPackages[0].categories,
                                classroomCommLink = childPackages[0].communityLink,
                                otherBatchId = 0,
                                otherBatchTitle = null,
                                otherBatchImageUrl = null,
                                otherBatchCat = null,
                                otherBatchCommLink = null,
                                subParentCount = data.subParentCount
                            )
                        )
                    } else if (childPackages.size == 0 && categoryMap != null) {
                        // With no child packages, only the category counts and the sub-parent
                        // count are kept, and both ids are 0.
                        newList.add(
                            BatchData(
                                parentPackageId = data.parentPackageId,
                                examId = data.examId,
                                onLineLiveCount = categoryMap.onlineLiveClasses,
                                videoCount = categoryMap.videos,
                                ebookCount = categoryMap.ebooks,
                                testSeriesCount = categoryMap.testSeries,
                                classroomId = 0,
                                classroomTitle = null,
                                classroomImageUrl = null,
                                classroomCat = null,
                                classroomCommLink = null,
                                otherBatchId = 0,
                                otherBatchTitle = null,
                                otherBatchImageUrl = null,
                                otherBatchCat = null,
                                otherBatchCommLink = null,
                                subParentCount = data.subParentCount
                            )
                        )
                    }
                    // The list is emitted even when nothing was added. That happens with more than
                    // two children or a null category map, and collectors then receive an empty
                    // list.
                    emit(newList)
                }
            }
        } catch (ex: Throwable) {
        }

    }

    /**
     * Returns Success with favourite batches first, then other batches, each wrapped in a
     * BatchPackageEntry built from positional values. The two groups differ only in the last flag.
     */
    override suspend fun getFavouriteBatch(packageId: Int): Resource<List<BatchPackageEntry>> {
        return try {
            val bookmarkedBatches = arrayListOf<BatchPackageEntry>()
            val response = apiInterface.getFavouriteBatch(packageId)
            // An unsuccessful reply or a null body gives an Error; a thrown exception gives an
            // Error that carries that exception.
            if (response.isSuccessful && response.body() != null) {
                response.body()?.data?.favouriteBatches?.forEach {
                    val entry = BatchPackageEntry(
                        0L, 0, packageId, 0, it.packageId, it.title, it.thumbnail,
                        null, null, null, true, true
                    )
                    bookmarkedBatches.add(entry)
                }
                response.body()?.data?.otherBatches?.forEach {
                    val entry = BatchPackageEntry(
                        0L, 0, packageId, 0, it.packageId, it.title, it.thumbnail,
                        null, null, null, true, false
                    )
                    bookmarkedBatches.add(entry)
                }
                Resource.Success(bookmarkedBatches)
            } else {
                Resource.Error(Exception("Failed to fetch data"))
            }
        } catch (ex: Exception) {
            Log.d(">>>>>", ex.toString())
            Resource.Error(ex)
        } finally {
            Resource.Loading(false)
        }
    }

    /**
     * Unlike the other flows, every failure reaches the collector as a thrown exception with one
     * generic message, so collectors need their own catch.
     */
    override fun getLiveTestAnnouncement(packageId: Int): Flow<List<AnnouncementData>> = flow {
        try {
            val response = testSeriesInterface.getLiveTestAnnouncement(packageId)
            if (!response.isSuccessful)
                throw Exception("Something went wrong!!")
            val announcementResponse = response.body() ?: throw Exception("Something went wrong!!")
            emit(announcementResponse.announcementList)
        } catch (ex: Throwable) {
            // Cancellation keeps its own type so that coroutine cancellation still works; all
            // other errors, including the ones thrown above, are replaced with a new generic
            // exception.
            if (ex is CancellationException) throw ex
            throw Exception("Something went wrong!!")
        }
    }


    /**
     * The emitted list is a copy of the exam details from the body. Only the body's presence is
     * checked, not the status; an error completes the flow without emitting.
     */
    override fun getPopularPackages(): Flow<List<ExamDetail>> = flow {
        try {
            val response = apiInterface.getPopularPackages()
            if (response.body() != null) {
                val list = mutableListOf<ExamDetail>()
                list.addAll(response.body()!!.data.examDetails)
                emit(list)
            }

        } catch (ex: Throwable) {
        }

    }

    /**
     * Passes the package id and exam name straight to the live-class endpoint and returns the raw
     * response.
     */
    override suspend fun getLiveClassPackage(
        packageId: Int,
        examName: String
    ): Response<LIveClassPackageResponseDto> = apiInterface.getLiveClassPackage(packageId, examName)




}
