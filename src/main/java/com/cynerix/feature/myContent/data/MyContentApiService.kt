package com.cynerix.feature.myContent.data

import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.api.ContinueLearningResponseDto
import com.cynerix.feature.myContent.data.api.ManageExamResponseDto
import com.cynerix.feature.myContent.data.api.ParentPackageResponseDto
import com.cynerix.feature.myContent.data.api.RecentlyViewedResponseDto
import com.cynerix.feature.myContent.data.api.data.LiveTestAnnouncementResponse
import com.cynerix.modules.coin.CoinBalanceStore
import com.cynerix.modules.coin.pojo.CointHistoryResponse
import com.cynerix.feature.myContent.data.api.BatchDataResponse
import com.cynerix.feature.myContent.data.api.BookmarkResponse
import com.cynerix.feature.myContent.data.api.DeleteRecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.FavouriteBatchResponse
import com.cynerix.feature.myContent.data.api.LIveClassPackageResponseDto
import com.cynerix.feature.myContent.data.api.ManageExamRequest
import com.cynerix.feature.myContent.data.api.PackagesByIdsResponse
import com.cynerix.feature.myContent.data.api.PopularPackagesResponse
import com.cynerix.feature.myContent.data.api.RecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.StatusResponseDto
import com.google.gson.JsonObject
import com.cynerix.modules.bookmark.sync.BookMarksARResponse
import com.cynerix.modules.bookmark.sync.BookMarksCAResponse
import com.cynerix.modules.bookmark.sync.BookMarksJAResponse
import com.cynerix.modules.bookmark.sync.BookMarksQTResponse
import com.cynerix.modules.bookmark.sync.BookMarksResponse
import com.cynerix.modules.bookmark.sync.BookMarksYTResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import okhttp3.ResponseBody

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
    @GET("api/v1/my-content/packages-by-ids")
    suspend fun getPackagesByIds(
        @Query("packageIds") packageIds: String,
        @Query("packageId") packageId: Int,
    ): Response<PackagesByIdsResponse>

    @GET("api/v1/my-content/live-classes")
    suspend fun getLiveClassPackage(
        @Query("packageId") packageId: Int,
        @Query("examName") examName: String,
    ): Response<LIveClassPackageResponseDto>

    @POST("api/v1/my-content/notify-me")
    suspend fun updateNotifyMe(@QueryMap request: Map<String, String>, @Body body: JsonObject): Response<StatusResponseDto>

    /** A package's 3D models and whether the caller bought it. */
    @GET("api/v1/models-3d/{packageId}")
    suspend fun getVeekshaListing(@retrofit2.http.Path("packageId") packageId: String): Response<com.cynerix.modules.veeksha.repo.response.VeekshaCommonResponse>

    @GET("api/v1/my-content/continue-learning/live-classes")
    suspend fun getLiveClassContinueLearning(
        @Query("packageId") packageId: Int,
        @Query("pageNo") pageNo: Int,
    ): Response<ContinueLearningResponseDto>

    @GET("api/v1/my-content/continue-learning/test-series")
    suspend fun getTestSeriesContinueLearning(
        @Query("packageId") packageId: Int,
        @Query("pageNo") pageNo: Int,
    ): Response<ContinueLearningResponseDto>

    @GET("api/v1/my-content/continue-learning/ebooks")
    suspend fun getEBooksContinueLearning(
        @Query("packageId") packageId: Int,
        @Query("pageNo") pageNo: Int,
    ): Response<ContinueLearningResponseDto>

    @POST("api/v1/my-content/recently-viewed/update")
    suspend fun updateRecentlyViewed(@Body request: List<RecentlyViewedRequest>): Response<StatusResponseDto>

    @POST("api/v1/my-content/recently-viewed/delete")
    suspend fun deleteRecentlyViewed(@Body request: DeleteRecentlyViewedRequest): Response<StatusResponseDto>

    @POST("api/v1/my-content/exams/save")
    suspend fun saveManageExamSelection(@Body request: ManageExamRequest): Response<StatusResponseDto>

    @GET("api/v1/my-content/maha-pack/exams")
    suspend fun getMahaPackExams(@Query("packageId") packageId: Int): Response<ManageExamResponseDto>

    @GET("api/v1/my-content/maha-pack/exams")
    suspend fun getMahaPackExamsWithChildren(@Query("packageId") packageId: Int): Response<ManageExamResponseDto>

    @POST("api/v1/my-content/maha-pack/exams/save")
    suspend fun saveMahaPackExamSelection(@Body request: ManageExamRequest): Response<StatusResponseDto>

    @GET("api/v1/my-content/batch")
    suspend fun getBatchData(
        @Query("packageId") packageId: Int,
        @Query("examId") examId: Int,
    ): Response<BatchDataResponse>

    @GET("api/v1/my-content/batch-details")
    suspend fun getBatchDetails(@QueryMap request: Map<String, String>): Response<BatchDataResponse>

    @GET("api/v1/my-content/batches/favourite")
    suspend fun getFavouriteBatch(@Query("packageId") packageId: Int): Response<FavouriteBatchResponse>

    @POST("api/v1/my-content/batches/bookmark")
    suspend fun updateBookmark(
        @Query("packageId") packageId: Int,
        @Query("parentPackageId") parentPackageId: Int,
        @Query("bookmarked") bookmarked: Boolean,
    ): Response<BookmarkResponse>

    @GET("api/v1/my-content/popular-packages")
    suspend fun getPopularPackages(): Response<PopularPackagesResponse>

    @POST("api/v1/bookmarks/save")
    fun saveBookmark(@Body body: JsonObject): Observable<BookMarksResponse>

    @POST("api/v1/bookmarks/remove")
    fun removeBookmark(@Body body: JsonObject): Call<BookMarksResponse>

    @GET("api/v1/bookmarks")
    fun fetchArticles(@Query("contentType") contentType: String): Call<BookMarksARResponse>

    @GET("api/v1/bookmarks")
    fun fetchCurrentAffairs(@Query("contentType") contentType: String): Call<BookMarksCAResponse>

    @GET("api/v1/bookmarks")
    fun fetchJobAlerts(@Query("contentType") contentType: String): Call<BookMarksJAResponse>

    @GET("api/v1/bookmarks")
    fun fetchQuizBookmarks(@Query("contentType") contentType: String): Call<BookMarksQTResponse>

    @GET("api/v1/bookmarks")
    fun fetchVideos(@Query("contentType") contentType: String): Call<BookMarksYTResponse>

    /** Places an order (the order screen's body); an upgrade names the order it upgrades in refOrderId. */
    @POST("v1/orders")
    fun createOrder(@QueryMap query: Map<String, String>, @Body body: JsonObject): io.reactivex.Single<com.cynerix.modules.nativestore.model.order.OrderCreateResponse>

    /** Places an order that buys a package again in place of an older one ("oldPurchasedPackageId"). */
    @POST("v1/orders/repurchase")
    fun createRepurchaseOrder(@Body body: JsonObject): io.reactivex.Single<com.cynerix.modules.nativestore.model.order.OrderCreateResponse>

    /** An e-book's PDF file, named fileId_ebookId_version; served to a buyer of its package. */
    @GET("api/v1/my-content/ebook-file")
    fun getPdfUrl(@Query("fileName") fileName: String): Call<ResponseBody>

    /** A free e-book's PDF file. */
    @GET("api/v1/my-content/ebook-file")
    fun getPdfUrlFree(@Query("fileName") fileName: String, @Query("isFree") isFree: Boolean): Call<ResponseBody>

    /** Keeps the page the user reached in an e-book of a bought package. */
    @POST("api/v1/my-content/ebook-state")
    fun savePaidPdfState(@Query("packageId") packageId: Int, @Query("ebookId") ebookId: Int, @Query("pageNo") pageNo: Int): Call<ResponseBody>

    /** Sends a code to the phone (body: phone, email); the answer carries the uuid to verify it with. */
    @POST("api/v1/user/mobile/send-otp")
    fun sendMobileOtp(@Body body: JsonObject): Observable<com.cynerix.modules.login.model.ResponseMobileVerify>

    /** Verifies the code sent to the phone (body: phone, uuid, otp); the number is then the user's. */
    @POST("api/v1/user/mobile/verify-otp")
    fun verifyMobileOtp(@Body body: JsonObject): Observable<com.cynerix.modules.basecomponent.ResponseMetadata>

    /** The server notifications of the user's list (the signed-in user's id) for the notification inbox. */
    @GET("api/v1/notifications")
    fun getNotifications(
        @Query("app") app: String,
        @Query("listId") listId: String,
    ): Observable<com.cynerix.modules.doubt.model.NotificationsResponse>
}
