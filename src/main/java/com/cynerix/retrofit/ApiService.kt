package com.cynerix.retrofit

import com.cynerix.modules.nativestore.pojo.ResponseStoreProductList
import com.cynerix.modules.timeline.freeLiveClass.PackagePurchaseResponse
import com.cynerix.modules.timeline.model.UserFlcActivityEventRequest
import com.cynerix.modules.timeline.model.UserFlcActivityEventResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import com.cynerix.utils.ApiResult
import com.cynerix.utils.HelpRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import com.cynerix.modules.nativestore.view_models.TrackOrderViewModel
import retrofit2.http.Url
import com.cynerix.modules.nativestore.view_models.CoinsResponseData
import com.cynerix.modules.nativestore.view_models.ResponseIsPaid
import com.cynerix.modules.nativestore.view_models.ResponsePackagePurchased
import com.cynerix.modules.timeline.model.TimelineData

/**
 * Retrofit service for the store and storefront endpoints that callers reach through
 * getAppComponent().getApiService(), made once by the app component (AppModule) from the one
 * Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared here once, as
 * its callers use it; RxJava 2 return types go through the instance's RxJava2CallAdapterFactory.
 */
interface ApiService {
    /** A live (fixed-mock) test's state for the user, with its signed answer-sheet address (QuizFlutterBridge). */
    @POST("fixed-mock/test-state")
    suspend fun getCustomJwtToken256(
        @retrofit2.http.Header("X-JWT-Token") token: String?,
        @Body params: Map<String?, String?>
    ): Response<com.cynerix.modules.quiz.FixedMockTestStateResponse>

    /** An e-book package with its e-books (StorefrontEbookListFragment), at ApiUrls.STOREFRONT_EBOOKS + the package id. */
    @GET
    fun getStorefrontEbooks(
        @Url url: String,
        @retrofit2.http.QueryMap params: Map<String, String>
    ): Observable<com.cynerix.modules.storefront.ui.ResponseEBookList>

    /** Whether the signed-in user bought a package: data true only then. */
    @GET("v1/package/purchased")
    fun checkPackagePurchased(@Query("packageId") packageId: Int): Observable<PackagePurchaseResponse>

    /** A store listing at a full address (e.g. a package's details). */
    @GET
    fun getStoreProductList(@Url url: String): Observable<ResponseStoreProductList>

    /** What a student did in a free live class, for the named service. */
    @POST("v1/free-live-class/activity/{service}")
    suspend fun traceUserActivityEvent(
        @Path("service") serviceName: String,
        @Body request: UserFlcActivityEventRequest,
    ): Response<UserFlcActivityEventResponse>

    @GET
    fun getTrackOrderDetails(@Url url: String): Observable<TrackOrderViewModel.TrackOrderDetailsResponse>

    @GET
    fun getTrackOrderData(@Url url: String): Observable<TrackOrderViewModel.TrackOrderDataResponse>

    /** The store home's product categories for an exam, each with its number of products (StoreViewModel). */
    @GET("v1/store/categories")
    fun getStoreCategories(@Query("examId") examId: String?): Observable<com.cynerix.modules.nativestore.pojo.StoreCategoryListData>

    /** The exams the store sells for: the store home's exam tabs (StoreViewModel). */
    @GET("v1/store/exams")
    fun getStoreExams(): Observable<com.cynerix.modules.nativestore.pojo.StoreTabListData>

    /** The user's saved delivery addresses, as they were posted (StoreViewModel). */
    @GET("v1/address")
    fun getStoreAddresses(): Observable<com.google.gson.JsonObject>

    /** Opens a help-and-support session for the user (HelpAndSupportHelper). */
    @POST("v1/help/session")
    fun createHelpSession(@Body request: HelpRequest): Call<ApiResult>

    /** A product's store details at a full address, with the response's headers (ProductDetailViewModel). */
    @GET
    fun getStoreProducts(@Url url: String): Observable<Response<ResponseStoreProductList>>

    /** Whether the user has paid for anything. */
    @GET
    fun getIsPaid(@Url url: String): Observable<ResponseIsPaid>

    /** The user's purchase of a package, if any. */
    @GET
    fun getPackagePurchased(@Url url: String): Observable<ResponsePackagePurchased>

    /** The coins the user may spend on a package. */
    @GET
    fun getCoins(@Url url: String): Observable<CoinsResponseData>

    /** A package's timeline for a day. */
    @GET("v1/timeline")
    fun getTimeline(@Query("date") date: String, @Query("packageId") packageId: String): Call<TimelineData>

    /** A test's feedback (stars, text, chosen quotes); the answer echoes the rating kept. */
    @POST("v1/test-feedback")
    fun postFeedback(@Body body: com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody): Call<com.cynerix.modules.basecomponent.Response<com.cynerix.modules.storefront.testanalysis.model.FeedbackData>>
    /** Sends a Paytm transaction's result to be verified. */
    @POST
    fun verifyPaytmTransaction(@Url url: String, @Body body: com.google.gson.JsonObject): io.reactivex.Single<com.cynerix.modules.nativestore.PaytmServerResponse>

    /** The store's best sellers for an exam, within the selected category. */
    @GET
    fun getTopSellers(@Url url: String, @Query("categoryTagId") categoryTagId: String): io.reactivex.Single<com.cynerix.modules.nativestore.pojo.TopSellerData>

    /** The user's orders. */
    @GET
    fun getOrders(@Url url: String): io.reactivex.Single<com.cynerix.modules.nativestore.view_models.MyOrderListDataResponse>

    /** A store package's contents by kind. */
    @GET
    fun getPkgData(@Url url: String): io.reactivex.Single<com.cynerix.modules.nativestore.view_models.PkgDataResponse>

    /** An order's details. */
    @GET
    fun getOrderDetail(@Url url: String): io.reactivex.Single<com.cynerix.modules.nativestore.view_models.MyOrderDetailListDataResponse>

    /** Whether the user bought one package (its id in the URL's query). */
    @GET
    fun isPackagePurchased(@Url url: String): io.reactivex.Single<ResponsePackagePurchased>
    /** One package with its chapter and videos (ApiUrls.GET_PACKAGE_CONTENT + "/" + id). */
    @GET
    fun getPackageContent(@Url url: String): Observable<com.cynerix.modules.videos.ResponsePackageList>

    /** The feedback form a certificate asks for. */
    @POST("v1/certificates/feedback")
    fun submitFeedback(@Body feedback: com.cynerix.modules.mycertificates.FeedbackRequest): Observable<com.cynerix.modules.mycertificates.FeedbackResponse>

    /** A package's certificate state for the user. */
    @GET("v1/certificates/status")
    fun getCertificateStatus(@Query("packageId") packageId: Int): Observable<com.cynerix.modules.mycertificates.CertificateStatusResponse>

    /** Turns a live-class package's class reminders on or off (packageId, flag). */
    @POST("videos/notify")
    fun updateNotifyStatus(@QueryMap params: Map<String, String>, @Body body: com.google.gson.JsonObject): Observable<Any>

    /** The user's watch records of a package's videos ("VIDEO") or live classes ("OLC"). */
    @GET("videos/watch-progress")
    fun syncVideos(@Query("contentType") contentType: String, @Query("packageId") packageId: Int): Call<com.cynerix.modules.videos.pojos.VideoSyncResponse>

    /** A test's likes/comments topic from its CDN copy at [url] (DetailTestAnalysisActivity). */
    @GET
    fun getTopicFromS3(
        @retrofit2.http.Header("Source") source: String?,
        @retrofit2.http.Header("Content-Type") contentType: String?,
        @retrofit2.http.Header("X-JWT-Token") token: String?,
        @Url url: String
    ): Observable<com.cynerix.modules.timeline.model.TopicS3Response>

    /** Topics (likes, comments) by id from the LCS server, at [url] (DetailTestAnalysisActivity). */
    @GET
    fun getTopicLcs(
        @retrofit2.http.Header("Source") source: String?,
        @retrofit2.http.Header("Content-Type") contentType: String?,
        @retrofit2.http.Header("X-JWT-Token") token: String?,
        @Url url: String
    ): Observable<com.cynerix.modules.timeline.model.LCSResponse>

    /** The state of a package's tests by mapping id, at [url] (the YouTube list player's quiz button). */
    @GET
    fun syncPackageQuizzes(@Url url: String): Observable<com.cynerix.modules.timeline.model.TimeLineQuizSyncResponse>

    /** One content item by its id and type (the YouTube list player's linked test). */
    @GET("getTimeLineById")
    fun syncContent(@QueryMap params: Map<String, String>): Observable<com.cynerix.modules.sync.ResponseSyncData>

    /** Likes a test's topic (body: its topic id). */
    @POST("lcs/like")
    fun likeTopic(
        @retrofit2.http.Header("Source") source: String?,
        @retrofit2.http.Header("Content-Type") contentType: String?,
        @retrofit2.http.Header("X-JWT-Token") token: String?,
        @Body body: com.google.gson.JsonObject
    ): Observable<com.cynerix.modules.basecomponent.ResponseMetadata>

    /** Takes back the like of a test's topic. */
    @POST("lcs/unlike")
    fun unlikeTopic(
        @retrofit2.http.Header("Source") source: String?,
        @retrofit2.http.Header("Content-Type") contentType: String?,
        @retrofit2.http.Header("X-JWT-Token") token: String?,
        @Body body: com.google.gson.JsonObject
    ): Observable<com.cynerix.modules.basecomponent.ResponseMetadata>

    /** Submits a store test's kept answers (mappingId, packageId, testState, reattempt). */
    @POST("api/v1/test-series/submit")
    fun submitStorefrontTest(@Body body: com.google.gson.JsonObject): Observable<com.cynerix.modules.storefront.utils.StorefrontHelper.SubmitStorefrontTestResponse>

    /** The forum user's recent notifications (NotificationService's doubt forum sync). */
    @GET("notifications.json")
    fun doubtSyncCall(
        @retrofit2.http.Header("Api-Key") apiKey: String?,
        @retrofit2.http.Header("Content-Type") contentType: String?,
        @retrofit2.http.Header("Api-Username") apiUserName: String?,
        @Query("username") username: String?,
        @QueryMap queryMap: Map<String, String>
    ): Observable<com.cynerix.modules.timeline.model.NotificationResponse>

    /** The same notifications through the like/comment service's sync (NotificationService). */
    @GET("notifications.json")
    fun lCSSyncCall(
        @retrofit2.http.Header("Api-Key") apiKey: String?,
        @retrofit2.http.Header("Content-Type") contentType: String?,
        @retrofit2.http.Header("Api-Username") apiUserName: String?,
        @Query("username") username: String?,
        @QueryMap queryMap: Map<String, String>
    ): Observable<com.cynerix.modules.timeline.model.NotificationResponse>

    /** Marks the forum user's notifications of these ids (comma-separated) read (DoubtNotificationHelper). */
    @retrofit2.http.PUT("notifications/mark-read")
    fun markNotificationsRead(
        @retrofit2.http.Header("Api-Key") apiKey: String?,
        @retrofit2.http.Header("Api-Username") apiUserName: String?,
        @Query("ids") ids: String
    ): Call<okhttp3.ResponseBody>
}
