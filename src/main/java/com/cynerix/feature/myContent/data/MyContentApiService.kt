package com.cynerix.feature.myContent.data

import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.api.ContinueLearningResponseDto
import com.cynerix.feature.myContent.data.api.ManageExamResponseDto
import com.cynerix.feature.myContent.data.api.ParentPackageResponseDto
import com.cynerix.feature.myContent.data.api.RecentlyViewedResponseDto
import com.cynerix.feature.myContent.data.api.data.LiveTestAnnouncementResponse
import com.cynerix.modules.coin.CoinBalanceStore
import com.cynerix.modules.coin.pojo.CointHistoryResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service for the user's purchased content, made once by the app component (AppModule)
 * from the one Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared
 * here once, as its callers use it.
 */
interface MyContentApiService {

    @GET("api/v1/my-content/parent-packages")
    suspend fun getParentPackages(@Query("pageNo") pageNo: Int): Response<ParentPackageResponseDto>

    @GET("api/v1/my-content/child-packages")
    suspend fun getChildPackageCategories(
        @Query("packageId") packageId: Int,
        @Query("exams") exams: String?,
        @Query("category") category: String?,
        @Query("pageNo") pageNo: Int,
        @Query("comingSoon") comingSoon: Boolean?,
        @Query("pageSize") pageSize: Int,
    ): Response<ChildPackageCategoryResponseDto>

    @GET("api/v1/my-content/exams")
    suspend fun getExams(@Query("packageId") packageId: Int): Response<ManageExamResponseDto>

    @GET("api/v1/my-content/exams")
    suspend fun getChildExams(@Query("packageId") packageId: Int): Response<ManageExamResponseDto>

    @GET("api/v1/my-content/recently-viewed")
    suspend fun getRecentlyViewed(): Response<RecentlyViewedResponseDto>

    @GET("api/v1/my-content/continue-learning")
    suspend fun getContinueLearning(
        @Query("packageId") packageId: Int,
        @Query("pageNo") pageNo: Int,
    ): Response<ContinueLearningResponseDto>

    @GET("api/v1/my-content/live-test-announcements")
    suspend fun getLiveTestAnnouncement(@Query("packageId") packageId: Int): Response<LiveTestAnnouncementResponse>

    @GET("api/v1/coins/balance")
    suspend fun getCoinBalance(): Response<CoinBalanceStore.BalanceResponse>

    @GET("api/v1/coins/transaction-log")
    suspend fun getCoinHistory(@Query("page") page: Int): Response<CointHistoryResponse>
}
